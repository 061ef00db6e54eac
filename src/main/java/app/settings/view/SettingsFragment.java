/*
 * Shows one zone's settings: its name, its cameras, and a refresh button that re-checks the
 * connection. The zone id comes from the "ZONE_ID" argument, or -1 without arguments. The
 * presenter is created with the view in onCreateView. It is attached and detached by both the
 * resume/pause pair and the user-visible hint, so start and stop tolerate a presenter that does
 * not exist yet. Presenter callbacks may arrive off the main thread, so each view method posts its
 * UI work to the main thread. The name field is editable only by the account owner or by a user
 * with the edit-zone right.
 */
package app.settings.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.camerasettings.CameraSettingsActivity;
import com.norlenex.nubo.feature.setup.zone.ZoneWizardActivity;
import com.norlenex.nubo.receivers.NetworkChangeReceiver;

import app.databinding.FragmentSettingsBinding;
import app.taldalio.device.Camera;
import app.settings.cameras.CameraItemListener;
import app.settings.cameras.CameraListAdapter;
import app.settings.cameras.DividerDecoration;
import app.settings.view2.SettingsView;
import app.settings.zone.SettingsPresenter;
import app.concurrent.ThreadPools;
import app.ui.button.LoadingButton;
import app.util2.FieldValidator;
import app.util2.KeyboardUtils;
import util.repeat.ThreadUtils;

import java.util.List;

/**
 * The fragment for showing the zone settings.
 */
public class SettingsFragment extends Fragment implements SettingsView {
    private static final String TAG = "SettingsFragment";
    private FragmentSettingsBinding binding;
    /**
     * Presenter for the zone view
     */
    private SettingsPresenter presenter;
    /**
     * the id of the zone.
     */
    private long zoneId;
    /**
     * the zone name
     */
    private String zoneName;
    /**
     * Created in setupCameraList, which runs from onCreateView. Callbacks that use it before the
     * view exists would find it null.
     */
    private CameraListAdapter adapter;

    /**
     * Open the add camera page for the zone of the given fragment.
     *
     * @param settingsFragment the fragment that opens the page
     */
    public static void openNewCamera(SettingsFragment settingsFragment) {
        // Called from the adapter's add-camera callback.
        settingsFragment.startNewCameraActivity();
    }

    /**
     * Open the camera setting page for a camera
     *
     * @param settingsFragment the fragment that opens the page
     * @param position         the position of the camera
     */
    public static void openCameraAt(SettingsFragment settingsFragment, int position) {
        // Called from the adapter's select callback with the tapped row's position.
        settingsFragment.openCameraSettings(position);
    }

    private void showNameError(int resId) {
        binding.zoneNameInputLayout.setError(getString(resId));
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return onNameEditorAction(actionId);
    }

    @NonNull
    private CameraListAdapter createAdapter() {
        return new CameraListAdapter(getContext(), new CameraItemListener() {
            @Override
            public void onSelect(int position) {
                SettingsFragment.openCameraAt(SettingsFragment.this, position);
            }

            @Override
            public void onAddCameraClicked() {
                SettingsFragment.openNewCamera(SettingsFragment.this);
            }
        });
    }

    private void applyZoneName(String latestZoneName) {
        binding.zoneNameInputLayout.setError(null);
        binding.zoneNameView.setText(latestZoneName);
        binding.zoneNameView.clearFocus();
    }

    /**
     * Open the add camera page for this zone.
     */
    private void startNewCameraActivity() {
        // zoneName is whatever showZoneName last stored, and is null until the presenter first
        // reports a name.
        startActivity(ZoneWizardActivity.createIntentForZone(getActivity(), 1, zoneId, zoneName));
    }

    private void setupAddButton() {

        ViewGroup buttonContainer = binding.getRoot().findViewById(R.id.layout_purple_button_container);
        LoadingButton.showText(buttonContainer, getString(R.string.Refresh));
        View v = buttonContainer.findViewById(R.id.layout_purple_button_view);
        // Only re-checks the connection. Any visible outcome arrives through the presenter's
        // showConnected, showDisconnected or showConnecting callbacks.
        v.setOnClickListener(v1 -> NetworkChangeReceiver.checkConnection());
    }

    /**
     * Open the camera setting page for the camera at a position.
     *
     * @param position the position of the camera
     */
    private void openCameraSettings(int position) {
        // The position must be a valid row in the adapter's current list.
        long cameraId = adapter.getCamera(position).getCameraId();

        // Request code 0 is not checked: onActivityResult refreshes the list after any result.
        startActivityForResult(CameraSettingsActivity.newIntent(getActivity(), cameraId,
                zoneId), 0);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * Stop the presenter
     */
    private void stopPresenter() {
        // setUserVisibleHint can run before onCreateView has created the presenter, so a missing
        // presenter is ignored.
        if (presenter == null) {
            return;
        }
        presenter.detach();
    }

    /**
     * Start the presenter
     */
    private void startPresenter() {
        if (presenter == null) {
            return;
        }
        presenter.attach(this);
    }

    private boolean onNameEditorAction(int actionId) {
        binding.zoneNameInputLayout.setError(null);
        // The error is cleared for any editor action, but only DONE is handled. Returning false
        // for other actions leaves them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String zoneName = binding.zoneNameView.getText().toString();
            // A rejected name keeps the keyboard and focus so the user can correct it, and it
            // shows the error through the same main-thread path the presenter uses.
            if (FieldValidator.isValidName(zoneName)) {
                presenter.renameZone(zoneName);
                KeyboardUtils.hideKeyboard(getActivity());
                binding.zoneNameView.clearFocus();
            } else {
                showErrorMessage(R.string.ZoneNameSpecialCharactersError);
            }
            return true;
        }
        return false;
    }

    private void setupCameraList() {
        adapter = createAdapter();
        // Stable ids have to be set before setAdapter, because RecyclerView refuses the change
        // once the adapter has observers.
        adapter.setHasStableIds(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.divider_settings_camera_list);
        DividerDecoration itemDecoration = new DividerDecoration(drawable);
        binding.recyclerView.addItemDecoration(itemDecoration);
    }

    private void setupViews() {
        setupNameField();
        setupCameraList();
        setupAddButton();
    }

    private void setupNameField() {
        // Owners may always edit. Other users depend on the edit-zone right, and without it the
        // field is disabled and gets no listener.
        boolean allow = M2Application.getUserManager().isAccountOwner() ? true : M2Application.getConfigurationManager().getUserRights().isEditZone();
        if (!allow) {
            binding.zoneNameView.setEnabled(false);
        } else {
            binding.zoneNameView.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Redraws every row whatever the request or result code, to pick up changes made in camera
        // settings.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showZoneName(String zoneName) {
        // Stored synchronously so that startNewCameraActivity can pass the name on, while the text
        // update is posted to the main thread.
        this.zoneName = zoneName;
        ThreadUtils.postToMainThread(() -> binding.zoneNameView.setText(zoneName));
    }

    @Override
    public void showErrorText(String latestZoneName) {
        // Clears the field's error and puts the given name back into it.
        ThreadPools.runOnMainThread(() -> applyZoneName(latestZoneName));
    }

    @Override
    public void showErrorMessage(@StringRes int errorMessageId) {
        ThreadPools.runOnMainThread(() -> showNameError(errorMessageId));
    }

    @Override
    public void showCameras(final List<Camera> cameras) {
        ThreadPools.runOnMainThread(() -> adapter.setCameras(cameras));
    }

    @Override
    public void showConnecting() {
        // The connecting state shows the server error text in the offline panel and hides the
        // settings.
        ThreadPools.runOnMainThread(this::showServerErrorMessage);
    }

    @Override
    public void showConnected() {
        ThreadPools.runOnMainThread(this::hideNoInternet);
    }

    @Override
    public void showDisconnected() {
        ThreadPools.runOnMainThread(this::showNoInternetMessage);
    }

    private void showNoInternetMessage() {
        binding.scrollView.setVisibility(View.INVISIBLE);
        binding.offlineIndicator.noInternetText.setText(R.string.NoInternetConnection);
        binding.offlineIndicator.getRoot().setVisibility(View.VISIBLE);
    }

    private void hideNoInternet() {
        binding.offlineIndicator.getRoot().setVisibility(View.INVISIBLE);
        binding.scrollView.setVisibility(View.VISIBLE);
    }

    private void showServerErrorMessage() {
        binding.scrollView.setVisibility(View.INVISIBLE);
        binding.offlineIndicator.noInternetText.setText(R.string.ServerError);
        binding.offlineIndicator.getRoot().setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the zone id is -1, and the presenter is then built for that id.
        zoneId = (getArguments() != null ? getArguments().getLong(
                "ZONE_ID", -1)
                : -1);
    }

    /**
     * Create the view to display the zone settings
     *
     * @param inflater           inflater to inflate the layout of the view
     * @param container          the container for this fragment.
     * @param savedInstanceState saved state.
     * @return the root view of the layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        // A new presenter is built each time the view is created, and it is attached only through
        // startPresenter.
        presenter = new SettingsPresenter(
                M2Application.getZoneManager(),
                M2Application.getCameraManager(),
                zoneId
        );
        setupViews();

        return binding.getRoot();
    }

    /**
     * On pause, stop the presenter when the fragment is not visible to the user.
     */
    @Override
    public void onPause() {
        super.onPause();
        // While the fragment is marked visible, the presenter stays attached across a pause.
        if (!getUserVisibleHint()) {
            stopPresenter();
        }
        // Pausing also drops focus and any name error, so an unfinished edit shows no error after
        // resume.
        binding.zoneNameView.clearFocus();
        binding.zoneNameInputLayout.setError(null);
    }

    /**
     * On view resume, start the presenter when the fragment is visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Attaches only when the fragment is the visible one; setUserVisibleHint attaches it later
        // otherwise.
        if (getUserVisibleHint()) {
            startPresenter();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each change of the hint attaches or detaches at once, independently of the resume and
        // pause calls.
        if (isVisibleToUser) {
            startPresenter();
        } else {
            stopPresenter();
        }
    }

}
