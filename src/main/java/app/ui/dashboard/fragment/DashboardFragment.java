/*
 * Lists the cameras of one zone in a RecyclerView and turns taps on a row into a live-play dialog,
 * a timeline, a troubleshooting wizard or an arm-mode change. A presenter built in onCreate is
 * attached in onResume and detached in onPause, and the fragment receives camera lists, online
 * state and upgradable cameras through the DashboardView methods. The first camera list triggers a
 * scroll to a camera id passed in the arguments, and per-camera firmware subscriptions that redraw
 * rows or show a result page. A single-thread executor created in onAttach runs stream stops and
 * starts off the main thread. Screen-on and orientation follow playback state.
 */
package app.ui.dashboard.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.recyclerview.layoutmanagers.CustomLinearLayoutManager;
import com.norlenex.nubo.feature.setup.doorbell.DoorbellWizardActivity;
import com.norlenex.nubo.feature.timeline.TimelineActivity;
import com.norlenex.nubo.receivers.NetworkChangeReceiver;

import app.databinding.FragmentDashboardBinding;
import app.device.store.DeviceLoader;
import app.device.store.DialogHelper;
import app.dashboard.adapter.DashboardAdapter;
import app.dashboard.holder.CameraViewHolder;
import app.log.AppLog;
import app.taldalio.device.Camera;
import app.client.core.data.event.FirmwareUpdateEvent;
import app.ui.dashboard.DashboardPresenter;
import app.ui.dashboard.listener.ItemActionListener;
import app.ui.dialog.AlertDialogBuilder;
import app.ui.decoration.SpacingItemDecoration;
import d.m.a.i.liveplayer.ui.LivePlayDialog;
import d.m.a.i.c0.troubleshoot.WizardLaunchParams;
import app.util.DisplayUtils;
import nubo.camera.status.CameraLinkState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import hugo.weaving.DebugLog;

public class DashboardFragment extends Fragment implements DashboardView {

    private static final String TAG = "DashboardFragment";

    private static final String START_STREAM_ARG = "START_STREAM";

    private long zoneId;

    private DashboardAdapter adapter;

    private FragmentDashboardBinding binding;

    private boolean cameraListShown;

    /**
     * Camera to scroll to once the list is shown; zero or less means none, and it is set to -1
     * after a successful scroll so the scroll happens once.
     */
    private long pendingCameraId;

    /**
     * When true, scrollToPendingCamera also asks the adapter to start streaming the target row.
     */
    private boolean startStreamOnOpen;

    private LivePlayDialog cameraDialog;

    private Dialog errorDialog;

    private ItemActionListener clickListener;

    private DeviceLoader firmwareRepository;

    /**
     * One subscription per camera, added by the first setCameras call; an empty set is what lets
     * setCameras subscribe again, so onPause clears it.
     */
    private final CompositeDisposable firmwareSubscriptions = new CompositeDisposable();

    /**
     * Holds the playing-state subscription added in each onResume; clearing it in onPause keeps
     * repeated resume and pause pairs from stacking subscriptions.
     */
    private final CompositeDisposable resumeSubscriptions = new CompositeDisposable();

    private ExecutorService executor;

    private DashboardPresenter cameraSource;

    /**
     * Handed to the adapter so rows can set or clear the window's keep-screen-on flag; onPause
     * calls it with false.
     */
    private ScreenAwakeListener keepScreenOnListener = keepScreenOn -> setKeepScreenOn(keepScreenOn);

    private DialogHelper upgradeDialogs;

    /**
     * Dispatches on the id of the tapped child view and ignores taps while the live-play dialog is
     * up.
     */
    private void handleItemClick(final View view, final int position) {
        if (isCameraDialogShowing()) {
            return;
        }
        final Camera camera = getCameraAt(position);

        switch (view.getId()) {
            case R.id.full_screen_view:
                // Runs on the executor; startCamera later moves back to the UI thread to show the
                // dialog.
                executor.execute(() -> startCameraStream(camera));
                break;

            case R.id.timeline_view:
                openTimeline(camera);
                break;

            case R.id.troubleshoot_view:
                onTroubleshootClick(position);
                break;

            case R.id.text_enable_camera:
                // Restores the camera's previous mode, then redraws only that row on the main
                // thread; failures are only logged.
                M2Application.getCameraManager()
                        .updateItem(camera.getCameraId(), camera.getPreviousMode())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                                    refreshItem(position);
                                },
                                error -> {
                                    AppLog.logError(TAG, "Failed to switch arm mode", error);
                                });
                break;
        }
    }

    private void openTimeline(final Camera camera) {

        if (getActivity() != null) {
            startActivity(TimelineActivity.createIntent(getActivity(), camera.getCameraId()));
            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.do_nothing);
        }
    }

    private void refreshItem(final int position) throws Exception {
        binding.recyclerView.getAdapter().notifyItemChanged(position);
    }

    /**
     * Waits until pendingCameraId is positive and present in the adapter; if the camera is not
     * listed yet, the id is kept for a later call. A stream starts only when startStreamOnOpen is
     * set and no firmware update has started for that camera.
     */
    private void scrollToPendingCamera() {

        if (pendingCameraId > 0) {
            int cameraIndex = indexOfCamera(pendingCameraId);

            if (cameraIndex > -1 && isAdded()) {
                scrollToCamera(binding.recyclerView, cameraIndex,
                        !M2Application.getFirmwareCache().isUpdateStarted(pendingCameraId) ? startStreamOnOpen : false);
                pendingCameraId = -1L;
            }
        }
    }

    /**
     * Stops whatever the adapter is streaming, then records this camera as pending so dismissing a
     * still-playing dialog scrolls back to its row.
     */
    private void startCameraStream(Camera camera) {
        adapter.stopStream();

        if (camera != null) {
            pendingCameraId = camera.getCameraId();
            startCamera(camera);
        }
    }

    /**
     * Linear search by id, -1 when absent; for listed ids 7, 12 and 30, id 12 gives index 1.
     */
    private int indexOfCamera(long cameraId) {
        List<Camera> currentCameras = adapter.getCameras();

        for (int i = 0; i < currentCameras.size(); i++) {
            if (currentCameras.get(i).getCameraId() == cameraId) {
                return i;
            }
        }

        return -1;
    }

    private void showErrorDialog() {
        if (isBlockingDialogShowing()) {
            return;
        }
        errorDialog = new AlertDialogBuilder(getContext())
                .setTitle(getString(R.string.Error))
                .setMessage(getString(R.string.SomethingWentWrong))
                .setOkText(getString(R.string.Continue))
                .build();
        errorDialog.show();
    }

    /**
     * Maps the row to the adapter's item id, narrowed to int, and looks the camera up in the
     * presenter; onTroubleshootClick treats a null result as an error.
     */
    private Camera getCameraAt(final int position) {
        final int cameraId = (int) adapter.getItemId(position);

        return cameraSource.getCamera(cameraId);
    }

    private void setKeepScreenOn(boolean value) {

        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }

        if (value) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Runs on the main thread for each event of a camera subscribed in setCameras, using the
     * camera object captured at subscription time.
     */
    private void handleFirmwareUpgrade(Camera camera, FirmwareUpdateEvent event) throws Exception {

        // A finished upgrade shows its result. Any other event only redraws that camera's
        // row, if it is still listed.
        if (event.isFinished()) {
            upgradeDialogs.openPage(getActivity(), event, camera.getName());
        } else {
            int position = adapter.indexOfCamera(event.getCameraId());
            if (position >= 0) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Created on first use and reused, so the adapter and later calls share one instance.
     */
    private ItemActionListener getClickListener() {
        if (clickListener == null) {
            clickListener = (v, pos) -> {
                handleItemClick(v, pos);
            };
        }

        return clickListener;
    }

    /**
     * Takes the active camera before stopping the stream, then reopens it in the live-play dialog;
     * called from the executor on a landscape change.
     */
    private void startActiveCamera() {
        final Camera camera = adapter.getActiveCamera();
        adapter.stopStream();

        if (camera != null) {
            startCamera(camera);
        }
    }

    private void stopAllStreams() {
        if (adapter != null) {
            adapter.stopStream();
        }
    }

    /**
     * The delay comes from the caller's postOnAnimationDelayed; this only forwards.
     */
    private void delayedScrollToPosition(RecyclerView recyclerView, int index) {
        scrollRecyclerViewToPosition(recyclerView, index);
    }

    private void setupNoInternetButton() {
        // The button only asks for a connection recheck; switching back to the list happens when
        // setOnline(true) arrives.
        binding.getRoot().findViewById(R.id.no_internet_button).setOnClickListener(v -> NetworkChangeReceiver.checkConnection());
    }

    @Override
    public void setOnline(boolean online) {

        if (online) {
            showOnlineView();
        } else {
            showOfflineView();
        }
    }

    /**
     * Skipped while the fragment is hidden or a dialog is up; the selection callback scrolls to
     * the chosen camera only when startStream is true, and the scroll itself starts no stream.
     */
    @Override
    public void onUpgradableCamerasFound(List<Camera> upgradables) {
        if (isBlockingDialogShowing()) {
            return;
        }
        upgradeDialogs.confirmSelection(getActivity(), new HashSet<>(upgradables), true,
                (cameraId, startStream) -> scrollToCameraIfNeeded(cameraId, startStream));
    }

    private void stopStreamsInBackground() {
        if (adapter != null) {
            adapter.stopStream();
        }
    }

    private void scrollToCameraIfNeeded(long cameraId, boolean startStream) {
        if (startStream) {
            int index = indexOfCamera(cameraId);

            if (index > -1) {
                scrollToCamera(binding.recyclerView, index, false);
            }
        }
    }

    /**
     * The initial list comes from the camera manager for this zone. Permissions are read once
     * here, so a permission granted later is not seen by the adapter until the views are built
     * again.
     */
    private void setupAdapter() {
        adapter = new DashboardAdapter(M2Application.getCameraManager().getItemsFor(zoneId), getClickListener(), keepScreenOnListener);
        CustomLinearLayoutManager llm = new CustomLinearLayoutManager(M2Application.getAppContext(),
                LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(llm);
        binding.recyclerView.setAdapter(adapter);
        // Spacing of 8 dp converted to pixels for the current display density.
        binding.recyclerView.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dpToPx(8.0F, getContext())));
        // No item animator, so notifyItemChanged redraws rows without change animations.
        binding.recyclerView.setItemAnimator(null);
        adapter.setStoragePermissionGranted(hasStoragePermission());
        adapter.setAudioPermissionGranted(hasRecordAudioPermission());
        OverScrollDecoratorHelper.setUpOverScroll(binding.recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    /**
     * The two capability checks are independent; each one that holds launches its own wizard.
     */
    private void onTroubleshootClick(int position) {
        Camera camera = getCameraAt(position);

        if (camera == null) {
            showErrorDialog();

        } else {
            if (camera.supportsDeviceTypeOption())
                new WizardLaunchParams(zoneId, camera.getCameraId(), true).launch(getActivity());

            if (camera.supportsDeviceType())
                getActivity().startActivity(DoorbellWizardActivity.createIntentWithCamera(getActivity(), zoneId, camera.getCameraId()));
        }
    }

    /**
     * Returns to portrait; if the dialog was still playing when dismissed, scrolls to the pending
     * camera on the next animation frame.
     */
    private void onCameraDialogDismissed(DialogInterface dialog) {
        setScreenOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (cameraDialog != null && cameraDialog.isPlaying()) {
            binding.rootLayout.postOnAnimation(() -> scrollToPendingCamera());
        }
    }

    private void setupViews() {
        setupAdapter();
        setupNoInternetButton();
    }

    private void showOnlineView() {
        binding.offlineLayout.setVisibility(View.INVISIBLE);
        binding.recyclerView.setVisibility(View.VISIBLE);

    }

    private void showOfflineView() {
        binding.recyclerView.setVisibility(View.INVISIBLE);
        binding.offlineLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Guards run in order: no open camera dialog, no blocking dialog, an attached activity, a
     * camera, and a Connected link. runOnUiThread is needed because callers include the executor
     * thread.
     */
    private void startCamera(Camera camera) {
        if (isCameraDialogShowing()) {
            return;
        }

        if (isBlockingDialogShowing() || getActivity() == null) {
            return;
        }

        if (camera == null) {
            return;
        }

        if (camera.getCameraState() != CameraLinkState.Connected) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            showCameraDialog(camera);
        });
    }

    private void showCameraDialog(final Camera camera) {
        if (isCameraDialogShowing()) {
            return;
        }
        cameraDialog = new LivePlayDialog(getActivity(), camera);
        cameraDialog.show();
        // The dismiss listener is set after show, on the same instance kept in cameraDialog.
        cameraDialog.setOnDismissListener(dialog -> onCameraDialogDismissed(dialog));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and that null is
     * handed to the adapter as it is; a holder of another type throws ClassCastException, which is
     * logged and no stream is requested.
     */
    private void scrollRecyclerViewToPosition(RecyclerView recyclerView, int position) {

        try {
            CameraViewHolder holder = (CameraViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            adapter.requestStreamAt(position, holder);

        } catch (ClassCastException e) {
            AppLog.logError(TAG, "scrollRecyclerViewToPosition  ", e);
        }
    }

    private boolean isCameraDialogShowing() {
        return cameraDialog != null && cameraDialog.isShowing();
    }

    // Also true while the fragment is not visible to the user
    private boolean isBlockingDialogShowing() {
        // While visible, only an open live-play or error dialog counts.
        boolean blockingDialogShowing = true;

        if (getUserVisibleHint()) {
            blockingDialogShowing = cameraDialog != null && cameraDialog.isShowing()
                    || errorDialog != null && errorDialog.isShowing();
        }

        return blockingDialogShowing;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new executor per attach, shut down in onDetach; setUserVisibleHint checks for null and
        // shutdown because it can be called outside that span.
        executor = Executors.newSingleThreadExecutor();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ZONE_ID defaults to -1. CAMERA_ID and START_STREAM are removed after reading, so a
        // fragment recreated from the same arguments does not scroll or stream again.
        if (getArguments() != null) {
            zoneId = getArguments().getLong("ZONE_ID", -1L);
            pendingCameraId = getArguments().getLong("CAMERA_ID", -1L);
            getArguments().remove("CAMERA_ID");
            startStreamOnOpen = getArguments().getBoolean(START_STREAM_ARG, false);
            getArguments().remove(START_STREAM_ARG);
        }
        // Built here because it needs the zoneId read just above.
        cameraSource = new DashboardPresenter(M2Application.getCameraManager(), zoneId);

        AppLog.logVerbose(TAG, "onCreate: ZONE " + zoneId);

        firmwareRepository = M2Application.getAppComponent().getFirmwareUpgradeManager();
        upgradeDialogs = M2Application.getAppComponent().getFirmwareUpdateManager();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The binding outlives view destruction, so a detach and attach reuses the same view tree
        // and adapter, and setupViews runs only once.
        if (binding != null) {
            return binding.getRoot();
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false);
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        executor.shutdown();
        super.onDetach();
    }

    /**
     * Updates the rows, then swaps a fresher copy of the same camera into an open dialog, falling
     * back to the old copy when the presenter no longer has it.
     */
    @Override
    @DebugLog
    public void setCameras(final List<Camera> cameraList) {
        adapter.updateCameras(cameraList);

        if (isCameraDialogShowing()) {
            final Camera currentCamera = cameraDialog.getCamera();
            Camera newCamera = cameraSource.getCamera(currentCamera.getCameraId());
            cameraDialog.setCameraPublic(newCamera != null ? newCamera : currentCamera);
        }

        if (!cameraListShown) {
            cameraListShown = true;
            // Deferred to the next animation frame, after the adapter update above.
            binding.recyclerView.postOnAnimation(() -> scrollToPendingCamera());
        }

        // Subscribes only when the set is empty: a first call with cameras A and B subscribes
        // both, and a later call with A, B and C adds none until onPause clears the set.
        if (firmwareSubscriptions.size() == 0) {

            for (final Camera camera : cameraList) {
                firmwareRepository.subscribeToFirmwareJobs(camera.getCameraId());

                firmwareSubscriptions.add(firmwareRepository.observeFirmwareUpdates(camera.getCameraId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> {
                            handleFirmwareUpgrade(camera, event);
                        }, throwable -> {
                            AppLog.logDebug(TAG, "getFirmwareUpgradeFlowable()::Failed: " + throwable.getMessage());
                        }));
            }
        }
    }

    /**
     * Detaches the presenter first, stops streams on the executor, cancels firmware jobs for each
     * listed camera and clears both subscription sets so the next resume and setCameras start
     * fresh, then forces portrait and drops keep-screen-on.
     */
    @Override
    public void onPause() {
        AppLog.logWarning(TAG, "onPause: isVisible " + isVisible());
        super.onPause();
        cameraSource.detach();

        if (cameraDialog != null && cameraDialog.isShowing()) {
            cameraDialog.onSaveInstanceState();
        }
        executor.execute(() -> stopAllStreams());
        resumeSubscriptions.clear();

        if (adapter != null) {
            for (Camera camera : adapter.getCameras()) {
                firmwareRepository.cancelFirmwareJobs(camera.getCameraId());
            }
        }
        firmwareSubscriptions.clear();
        setScreenOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        keepScreenOnListener.onKeepScreenOnChanged(false);
    }

    private void setScreenOrientation(final Activity activity, int orientation) {

        if (activity != null) {
            AppLog.logInfo(TAG, "setOrientation()::orientation = " + orientation);
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Sensor rotation only when a stream is playing and system auto-rotate is on; playing with
     * auto-rotate off gives portrait.
     */
    private void updateOrientation(Boolean isPlaying) {
        FragmentActivity activity = getActivity();
        boolean autoRotate = isPlaying
                && activity != null
                && isAutoRotationOn(activity);

        int orientation = autoRotate
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        setScreenOrientation(activity, orientation);
    }

    private boolean isAutoRotationOn(final FragmentActivity activity) {
        // A value of 1 means auto-rotate is on; the default 0 applies when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    public void onResume() {
        // Reattaches the presenter, resumes an open dialog's playback and follows the adapter's
        // playing state to set orientation.
        super.onResume();
        cameraSource.attach(this);

        if (cameraDialog != null && cameraDialog.isShowing()) {
            cameraDialog.resumePlayback();
        }
        resumeSubscriptions.add(adapter.getPlayingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> {
                    updateOrientation(d);
                }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible reattaches the fragment, becoming hidden forces portrait; in both cases
        // streams are stopped on the executor while it is running.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            reattachFragment();
        } else {
            setScreenOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (executor != null && !executor.isShutdown()) {
            executor.execute(() -> stopStreamsInBackground());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Navigation bar colour is set only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setNavigationBarColor(getContext().getResources().getColor(R.color.dark));
        }

        // In landscape with an adapter stream running, the active camera is reopened in the
        // live-play dialog via the executor.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && isCameraDialogShowing()) {
            // Nothing to do while the camera dialog is open in portrait
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Change to fullscreen mode

            if (adapter.isStreaming()) {
                executor.execute(() -> startActiveCamera());
            }
        }
    }

    private boolean hasRecordAudioPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Detaches and re-attaches this fragment if it is resumed and added
     */
    private void reattachFragment() {

        // Runs only with a fragment manager and while resumed and added; an IllegalStateException
        // from the transaction is logged.
        try {
            if (getFragmentManager() != null && isResumed() && isAdded()) {
                AppLog.logInfo(TAG, "reattachFragment()::Resumed, re-attaching...");
                final FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.detach(this);
                transaction.attach(this);
                transaction.commit();
            }
        } catch (IllegalStateException ex) {
            AppLog.logError(TAG, "reattachFragment()::Failed", ex);
        }
    }

    private void scrollToCamera(final RecyclerView recyclerView, final int index, boolean startStream) {
        // Scrolls at once; the stream request waits 500 ms after that.
        recyclerView.getLayoutManager().scrollToPosition(index);

        if (startStream) {

            // Start the stream at the position once the scroll has had time to finish
            binding.rootLayout.postOnAnimationDelayed(() ->
                    delayedScrollToPosition(recyclerView, index), 500L);
        }
    }

    public interface ScreenAwakeListener {
        void onKeepScreenOnChanged(boolean keepScreenOn);
    }

}
