/*
 * Shows the placeholder step for a zone with no cameras, with a button to add a new camera and one
 * to select existing cameras. Add works only with the add-camera-manually right. It loads the
 * supported wizard models, shows loading on the button, and emits the list on modelsSubject.
 * Select is hidden when there are no cameras, is enabled by the edit-zone right, and emits on
 * selectCameraSubject. One pending request lives in an AtomicReference, and replaceRequest
 * disposes the one it replaces. When created with the just-removed flag, onCreate shows a
 * ResetCameraDialog.
 */
package app.ui.zonedashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.SupportedWizardModel;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.log.AppLog;
import camera.userrights.UserRights;
import app.setup.wizard.WizardStepFragment;
import d.m.a.i.c.dialogs.ResetCameraDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fragment for Empty Zone placeholder in Zone Dashboard flow
 */
public class EmptyZoneFragment extends WizardStepFragment {
    //Tag for logging
    private static final String FRAGMENT_TAG = "EmptyZoneFragment";
    //Arguments
    private static final String BACK_ENABLED_KEY = "BACK_ENABLED";
    /**
     * Stores the justWiped argument of newInstance.
     */
    private static final String JUST_REMOVED_KEY = "JUST_REMOVED";
    //Views
    private LoadingButtonView addButton;
    //Parameters
    private String zoneName;
    private boolean backEnabled;
    private boolean justRemoved;
    //State
    private final AtomicReference<Disposable> pendingRequest = new AtomicReference<>();
    //Subscriptions
    private PublishSubject<List<SupportedWizardModel>> modelsSubject = PublishSubject.create();
    /**
     * Emits a fixed 0 whenever select is tapped; only the fact that it emitted matters to
     * subscribers.
     */
    private PublishSubject<Integer> selectCameraSubject = PublishSubject.create();
    //Dialogs
    private ResetCameraDialog removedDialog;

    /**
     * Every tap starts a new request. replaceRequest disposes any earlier one, so a slower earlier
     * result can never arrive after a later one.
     */
    private void loadSupportedModels() {
        addButton.startLoading();

        Observable<List<SupportedWizardModel>> observable = M2Application.getAppComponent().getSupportedCamerasManager().getWizardModels().toObservable();

        // observeOn(mainThread) keeps both callbacks, which touch addButton and emit to
        // subscribers, on the UI thread.
        replaceRequest(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onModelsLoaded, this::onLoadError));
    }

    private void dismissDialog() {
        // Registered as the dialog's listener only in onCreate when justRemoved is set, which is
        // also the only time removedDialog is assigned.
        removedDialog.dismiss();
    }

    /**
     * The error is logged and loading stops, but nothing is emitted, so subscribers to
     * getModelsObservable get no signal of the failure.
     */
    private void onLoadError(Throwable throwable) {
        AppLog.logWtf(FRAGMENT_TAG, "Failed to get supported Wizard models:"
                + throwable.getMessage());
        addButton.stopLoading(true);
        replaceRequest(null);
    }

    private void onModelsLoaded(List<SupportedWizardModel> models) {
        addButton.stopLoading(true);
        // Clears the slot before emitting, so a subscriber that taps Add again starts from an
        // empty pending state.
        replaceRequest(null);
        modelsSubject.onNext(models);
    }

    private void replaceRequest(Disposable disposable) {
        // getAndSet swaps atomically, so each replaced request is disposed exactly once, even if
        // two callers race.
        Disposable oldDisposable = pendingRequest.getAndSet(disposable);
        if (oldDisposable != null) {
            oldDisposable.dispose();
        }
    }

    private void setupAddButton(View v, UserRights config) {
        addButton = v.findViewById(R.id.btn_add_camera);
        addButton.setButtonText(getString(R.string.AddNewCloudCam));

        // Without the right, the button stays visible but disabled and has no click listener.
        if (config.isAddCameraManually()) {
            addButton.setOnClickListener(this::onAddClicked);
        } else {
            addButton.setEnabled(false);
        }
    }

    private void setupSelectButton(View v, UserRights config) {
        Button selectButton = v.findViewById(R.id.btn_select_camera);

        // Checks the total camera count, not the cameras in this zone.
        boolean hasCameras = M2Application.getCameraManager().size() != 0;
        if (!hasCameras) {
            //Remove button completely if no cameras are available
            selectButton.setVisibility(View.GONE);
        } else {
            //Else decide if need to enable or disable based on permissions
            if (config.isEditZone()) {
                selectButton.setOnClickListener(this::onSelectClicked);
            } else {
                selectButton.setEnabled(false);
            }
        }
    }

    private void onAddClicked(View v) {
        loadSupportedModels();
    }

    private void onSelectClicked(View v) {
        selectCameraSubject.onNext(0);
    }

    public static EmptyZoneFragment newInstance(String zoneName, boolean backEnabled, boolean justWiped) {
        Bundle args = new Bundle();
        args.putString("ZONE_NAME", zoneName);
        args.putBoolean(BACK_ENABLED_KEY, backEnabled);
        args.putBoolean(JUST_REMOVED_KEY, justWiped);

        EmptyZoneFragment fragment = new EmptyZoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isSkippable() {
        return backEnabled;
    }

    @Override
    public boolean isRetryable() {
        // The inverse of isSkippable, so for any given backEnabled exactly one of the two returns
        // true.
        return !backEnabled;
    }

    public Observable<List<SupportedWizardModel>> getModelsObservable() {
        return modelsSubject;
    }

    public Observable<Integer> getSelectCameraSignal() {
        return selectCameraSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zoneName = getArguments().getString("ZONE_NAME");
        // getBoolean falls back to false for either key if it is absent.
        backEnabled = getArguments().getBoolean(BACK_ENABLED_KEY);
        justRemoved = getArguments().getBoolean(JUST_REMOVED_KEY);
        if (justRemoved) {
            //Show dialog about the removal
            removedDialog = new ResetCameraDialog(getContext());
            removedDialog.setListener(this::dismissDialog);
            removedDialog.show();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_empty_zone, container, false);
        UserRights config = M2Application.getConfigurationManager().getUserRights();
        setupAddButton(view, config);
        setupSelectButton(view, config);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposes any in-flight load before the view goes, so onModelsLoaded and onLoadError
        // never touch the addButton of a destroyed view.
        replaceRequest(null);
        super.onDestroyView();
    }

    @Override
    public String getHelpText() {
        return zoneName;
    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    @Override
    public int getStepIndex() {
        return -1;
    }
}
