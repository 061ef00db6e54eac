/*
 * Runs a camera setup wizard in one activity. It starts from a list of add modes built from the
 * supported-model list in the intent, then moves through fragments for instructions, network
 * search, manual address entry, model lists, MAC entry, naming, and a success or failure screen.
 * Each step fragment is shown with showFragment, and its RxJava streams are subscribed to activity
 * callbacks that pick the next step. The current step id is saved in the instance state and
 * replayed by restoreStep on restart; restoredStep tells the show methods whether a fragment
 * already on screen still needs its subscriptions. Adding a camera wraps CameraWizard callbacks in
 * a Completable, resolves a zone first when none was passed in, and on success reloads data before
 * showing the added step.
 */
package com.norlenex.nubo.feature.setup.cloud_camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zenvalin.mobile_sdk.camera_core.data.Address;
import com.zenvalin.mobile_sdk.camera_core.data.Device;
import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.SupportedWizardModel;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.feature.setup.WizardActivity;
import com.norlenex.nubo.feature.setup.cloud_camera.supported_models.DisplayCameraModel;
import com.norlenex.nubo.feature.setup.doorbell.DoorbellWizardActivity;

import app.error.ErrorFactory;
import app.camera.sniffer.CameraSniffer;
import app.camera.wizard.CameraWizard;
import app.camera.wizard.CameraWizardListener;
import d.m.a.g.auth.AuthTokenProvider;
import app.device.store.ModelStore;
import app.log.AppLog;
import app.navigation.ScreenNavigator;
import app.init.InitialDataTask;
import app.login.task.SuccessLoginTask;
import app.setup.wizard.AddCameraModeFragment;
import app.setup.wizard.CameraAddedFragment;
import app.setup.wizard.CameraNameFragment;
import app.setup.wizard.CantFindCameraFragment;
import app.setup.wizard.FailureFragment;
import app.setup.wizard.InsertUrlFragment;
import app.setup.wizard.MacAddressFragment;
import app.setup.wizard.UserStepsFragment;
import app.setup.wizard.WizardStepFragment;
import app.setup.models.MacSupportedModelsFragment;
import app.setup.models.SupportedModelsFragment;
import app.ui.sniffer.SnifferCallbackAdapter;
import app.ui.sniffer.SnifferFragment;
import d.m.a.i.c0.troubleshoot.WizardLaunchParams;
import app.util2.ErrorMessageMapper;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WizardCameraActivity extends WizardActivity {
    private static final String LOG_TAG               = "WizardCameraActivity";
    /**
     * Key under which createIntent stores the model list; onCreate and restoreStep read the list
     * back from the intent under the same key.
     */
    private static final String EXTRA_SUPPORTED_WIZARD_MODELS = "SUPPORTED_WIZARD_MODELS";

    /**
     * Category values compared with SupportedWizardModel.getCategory(); PlugNPlay details go under
     * key 0 of modelDetailsByType and Nubo details under key 1.
     */
    public static final String PLUG_N_PLAY_MODEL_TYPE = "PlugNPlay";
    public static final String NUBO_MODEL_TYPE = "Nubo";

    /**
     * Keys 0 and 1 become the mode list given to AddCameraModeFragment, and key 0 feeds the model
     * picker. If two models share a category, the later one replaces the earlier, because put
     * overwrites the key.
     */
    private SparseArray<List<SupportedWizardModel.Detail>> modelDetailsByType = new SparseArray<>();

    private ModelStore modelCatalog;

    /**
     * -1 means no step yet, which makes restoreStep build the mode list. runAddCamera sets it to 7
     * and showErrorStep sets it to 100. onSaveInstanceState overwrites it with the step of the
     * visible fragment.
     */
    private int                               wizardStep = -1;
    /**
     * -1 when the intent carried no ZONE_ID. In that case the zone is resolved or created at add
     * time, and startNextScreen finds no zone to open.
     */
    private long                              zoneId;
    /**
     * Replaced on every add attempt by connectAndAddCamera or connectAndAddCameraByMac. The zone
     * helper methods call it later, so it must already be set when they run.
     */
    private CameraWizard                      cameraClient;
    /**
     * Used to rebuild the failure screen when step 100 is restored. When it is null, restoreStep
     * falls back to the error built from code 1.
     */
    private MobileSdkError lastError;
    /**
     * True from the start of an add until runAddCamera or a failure handler clears it. While it is
     * set, currentStepId reports 6 for a visible CameraNameFragment.
     */
    private boolean addingInProgress;
    /**
     * Name entered in the MAC flow, held until the MAC is entered on the next screen.
     */
    private String cameraName;
    /**
     * Retry stream of the most recently wired sniffer fragment; emitSelection pushes 0 into it
     * when the toolbar refresh button is tapped.
     */
    private Subject<Integer> stepSubject;
    /**
     * False while touches are blocked during a MAC add; onBackPressed ignores back presses while
     * it is false.
     */
    private boolean backEnabled = true;
    /**
     * Device found by the network search or by an address probe; it is added under the name
     * entered on the naming screen.
     */
    private Device device;
    /**
     * Becomes true once the added step is shown. After that shouldHandleBack returns true, and
     * showCameraAddedStep knows its fragment has been subscribed.
     */
    private boolean cameraAdded;
    /**
     * The step the fragment manager restored into a recreated activity, until the first restoreStep
     * has subscribed to it.
     */
    private WizardStepFragment restoredStep;

    @Override
    public int getStepId() {
        // Returns 1 when the camera manager already holds at least one camera, otherwise 2.
        // startNextScreen uses 1 to open the zone screen instead of the superclass flow.
        return M2Application.getCameraManager().size() > 0 ? 1 : 2;
    }

    @Override
    public boolean shouldHandleBack() {
        return cameraAdded;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ZXing returns null for request codes that are not its own, so those results go to the
        // superclass. A scan result reaches MacAddressFragment only if that fragment is visible;
        // otherwise it is dropped.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container_wizard_fragment);
            if (fragment instanceof MacAddressFragment) {
                ((MacAddressFragment) fragment).handleQrResult(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While an add blocks input, back presses are ignored entirely.
        if (!backEnabled) {
            return;
        }

        Fragment currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.container_wizard_fragment);
        // On the first screen, the mode list, back closes the wizard.
        if (currentFragment instanceof AddCameraModeFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the default when no zone was passed in; the add flow then picks or creates a zone.
        zoneId = getIntent().getLongExtra("ZONE_ID", -1L);
        modelCatalog = M2Application.getAppComponent().getSupportedCamerasManager();
        wizardStep = savedInstanceState != null ?
                savedInstanceState.getInt("WIZARD_STEP", -1) : -1;
        AppLog.logVerbose(LOG_TAG, "onCreate()::" + wizardStep);
        if (savedInstanceState != null) {
            // Captured before onStart runs, so show methods can tell a fragment restored by the
            // fragment manager, which needs fresh subscriptions, from one already wired in this
            // instance.
            restoredStep = getCurrentFragment();
            // The model details are kept only in memory, so they are read from the intent again.
            List<SupportedWizardModel> wizardModels = getIntent().getParcelableArrayListExtra(EXTRA_SUPPORTED_WIZARD_MODELS);
            // The mode list is not shown here. A saved step other than -1 is reshown by
            // restoreStep instead.
            if (wizardModels != null) {
                for (SupportedWizardModel model : wizardModels) {
                    if (PLUG_N_PLAY_MODEL_TYPE.equals(model.getCategory())) {
                        modelDetailsByType.put(0, model.getDetails());
                    } else if (NUBO_MODEL_TYPE.equals(model.getCategory())) {
                        modelDetailsByType.put(1, model.getDetails());
                    }
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        wizardStep = state.getInt("WIZARD_STEP", -1);
        AppLog.logVerbose(LOG_TAG, "onRestoreInstanceState()::" + wizardStep);
        restoreStep(wizardStep);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The step is read from the visible fragment, not from the field. For example, a
        // CameraNameFragment shown during an add saves 6, and restoreStep then reshows it with its
        // confirm button loading.
        wizardStep = currentStepId();
        AppLog.logVerbose(LOG_TAG, "onSaveInstanceState()::" + wizardStep);
        outState.putInt("WIZARD_STEP", wizardStep);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, including the first one, where wizardStep is -1 and the mode
        // list is built from the intent. Most show methods check the current fragment type, so a
        // repeated call does not stack a second copy. A step the fragment manager restored is
        // subscribed to by this first call.
        restoreStep(wizardStep);
        // Cleared afterwards, so every later call, including the one from onRestoreInstanceState,
        // treats a matching visible fragment as already wired.
        restoredStep = null;
    }

    @Override
    public void startNextScreen() {
        // When a camera already existed, the first zone list (or an empty list if none arrives) is
        // searched for zoneId; otherwise the superclass picks the next screen.
        if (getStepId() == 1) {
            addLifecycleDisposable(session.observeZones()
                    .first(Collections.emptyList())
                    .subscribe(
                            this::openMatchingZone));
        } else {
            super.startNextScreen();
        }
    }

    /**
     * Opens only the first zone whose id equals zoneId. With no match, for example when zoneId is
     * -1, nothing opens.
     */
    private void openMatchingZone(List<Zone> zones) throws Exception {
        for (Zone zone : zones) {
            if (zone.getZoneId() == zoneId) {
                openZoneScreen(zoneId, zone.getName());
                break;
            }
        }
    }

    // Step ids come from WizardStepFragment.getStepIndex(); 100 marks the error step
    private void restoreStep(int step) {
        AppLog.logInfo(LOG_TAG, "restoreFragment()::" + step);
        // Step values with no case below show nothing.
        switch (step) {
            case -1: {
                // On a first start with an empty or missing model list, no fragment is shown.
                List<SupportedWizardModel> wizardModels = getIntent().getParcelableArrayListExtra(EXTRA_SUPPORTED_WIZARD_MODELS);
                if (wizardModels != null && !wizardModels.isEmpty()) {
                    loadSupportedModels(wizardModels);
                }
                break;
            }
            case 0:
                showUserStepsStep();
                break;
            case 1:
                showCameraSearchStep();
                break;
            case 2:
                showCameraTypeStep();
                break;
            case 3:
                showAddressStep();
                break;
            case 4: {
                // The model picker always shows the PlugNPlay details, key 0.
                List<SupportedWizardModel.Detail> details = modelDetailsByType.get(0);
                showModelPickerStep(details);
                break;
            }
            // Step 5 is the naming screen idle, and step 6 is the same screen while an add is
            // running, so its confirm button shows loading.
            case 5:
                showAddingProgressStep(false);
                break;
            case 6:
                showAddingProgressStep(true);
                break;
            case 7:
                // Posted to the UI thread, matching the path from showCameraAdded.
                runOnUiThread(() -> showCameraAddedStep());
                break;
            case 100:
                // Falls back to the error built from code 1 when the last error was not kept.
                showErrorStep(lastError != null ? lastError : ErrorFactory.ofCode(1));
                break;
        }
    }

    private void showAddingProgressStep(boolean showProgress) {
        // Reuses a visible CameraNameFragment without adding another subscription; only a newly
        // created one is subscribed and shown.
        WizardStepFragment previous = getCurrentFragment();
        boolean update = false;
        CameraNameFragment fragment;
        if (previous instanceof CameraNameFragment) {
            fragment = (CameraNameFragment) previous;
            update = true;
        } else {
            fragment = new CameraNameFragment();
        }
        if (showProgress) {
            // Applied before showFragment when the fragment is new, and directly when it is
            // reused.
            fragment.showConfirmLoading();
        }
        if (!update) {
            addLifecycleDisposable(fragment.observeName()
                    .subscribe(
                            this::onCameraNameEntered));
            showFragment(fragment);
        }
    }

    private void onCameraNameEntered(String name) throws Exception {
        // Adds the device from the search or the address probe under the entered name.
        addCameraByDevice(device, name);
    }

    private void showUserStepsStep() {
        Log.i(LOG_TAG, "step::showUserStepsFragment()");
        WizardStepFragment currentFragment = getCurrentFragment();
        // Skipped when the instructions are already visible, so a repeated call adds no second
        // subscription.
        if (!(currentFragment instanceof UserStepsFragment)) {
            UserStepsFragment fragment = new UserStepsFragment();
            addLifecycleDisposable(fragment.getConfirmSubject()
                    .subscribe(
                            this::onUserStepsDone));
            showFragment(fragment);
        }
    }

    /**
     * The emitted value is ignored; confirming always moves on to the camera search.
     */
    private void onUserStepsDone(Integer step) throws Exception {
        showCameraSearchStep();
    }

    private void showCameraSearchStep() {
        WizardStepFragment currentFragment = getCurrentFragment();
        boolean onResume = false;
        SnifferFragment fragment;
        if (currentFragment instanceof SnifferFragment) {
            fragment = (SnifferFragment) currentFragment;
            // A visible sniffer counts as already wired unless it is the one restored into this
            // instance. When restoredStep is null, any visible sniffer is only resumed.
            onResume = currentFragment != restoredStep;

        } else {
            fragment = new SnifferFragment();
        }

        // An already shown sniffer is only resumed. Its streams are subscribed once, when the
        // fragment is created or restored into this activity.
        if (onResume) {
            fragment.onResume();
        } else {
            addLifecycleDisposable(fragment.getFoundCameras()
                    .subscribe(
                            this::onDeviceDiscovered));
            addLifecycleDisposable(fragment.getCantFindRequests()
                    .subscribe(
                            this::onRestartSearch));
            addLifecycleDisposable(fragment.getStateChanges()
                    .subscribe(
                            this::updateIconMode));
            // Replaced each time a sniffer is wired, so the refresh button always feeds the
            // current one.
            stepSubject = fragment.getRetryRequests();
            if (fragment != currentFragment) {
                showFragment(fragment);
            }
        }
    }

    /**
     * The emitted value is ignored; "can't find" always leads to the camera type choice.
     */
    private void onRestartSearch(Integer selection) throws Exception {
        showCameraTypeStep();
    }

    private void onDeviceDiscovered(Device device) throws Exception {
        this.device = device;
        showAddingProgressStep(false);
    }

    private void showCameraTypeStep() {
        WizardStepFragment currentFragment = getCurrentFragment();
        // Subscribes to a new fragment, or to a visible one restored into this instance. A visible
        // one that is already wired is left alone, so it does not get two subscriptions.
        if (!(currentFragment instanceof CantFindCameraFragment) || currentFragment == restoredStep) {
            CantFindCameraFragment fragment = currentFragment instanceof CantFindCameraFragment ?
                    (CantFindCameraFragment) currentFragment : new CantFindCameraFragment();
            addLifecycleDisposable(fragment.observeAction()
                    .subscribe(this::onTypeSelected));
            if (fragment != currentFragment) {
                showFragment(fragment);
            }
        }
    }

    private void onTypeSelected(Integer selection) throws Exception {
        // 0 behaves like a back press and 1 moves on to manual address entry; any other value is
        // ignored.
        switch (selection) {
            case 0:
                onBackPressed();
                break;
            case 1:
                showAddressStep();
                break;
        }
    }

    private void showAddressStep() {
        WizardStepFragment currentFragment = getCurrentFragment();
        if (!(currentFragment instanceof InsertUrlFragment) || currentFragment == restoredStep) {
            InsertUrlFragment fragment = currentFragment instanceof InsertUrlFragment ?
                    (InsertUrlFragment) currentFragment : new InsertUrlFragment();
            // The address stream leads to a probe, and the supported-models request leads to the
            // model picker.
            addLifecycleDisposable(fragment.getAddressSubject()
                    .subscribe(
                            this::discoverDevice));
            addLifecycleDisposable(fragment.getSupportedModelsSubject()
                    .subscribe(this::onAddressChosen));
            if (fragment != currentFragment) {
                showFragment(fragment);
            }
        }
    }

    private void onAddressChosen(Boolean selection) throws Exception {
        // The Boolean is ignored; the picker shows the PlugNPlay details.
        List<SupportedWizardModel.Detail> details = modelDetailsByType.get(0);
        showModelPickerStep(details);
    }

    private void discoverDevice(Address address) {
        // The probe is wrapped in a Single whose result is observed on the main thread, so
        // onDeviceFound and onSearchError can change fragments directly.
        addNavigationDisposable(
                Single.create((SingleOnSubscribe<Device>) (emitter) -> fetchDeviceByAddress(address, emitter))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (device) -> onDeviceFound(address, device),
                                this::onSearchError));
    }

    private void onDeviceFound(Address address, Device device) throws Exception {
        this.device = device;
        // Keeps the MAC the user typed. For example, a probe that returns an empty MAC for an
        // address entered with a MAC gets that MAC copied onto the device.
        if (TextUtils.isEmpty(device.getAddress().getMac())
                && !TextUtils.isEmpty(address.getMac())) {
            this.device.getAddress()
                    .setMac(address.getMac());
        }

        showAddingProgressStep(false);
    }

    private void fetchDeviceByAddress(Address address, SingleEmitter<Device> emitter) throws Exception {
        // Bridges the sniffer callbacks into the Single and drops any callback that arrives after
        // the subscriber is disposed.
        SnifferCallbackAdapter sniffer = new SnifferCallbackAdapter() {
            @Override
            public void onError(MobileSdkError error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }

            @Override
            public void onCameraSupported(Device result) {
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(result);
                }
            }
        };

        // A new sniffer is built for each probe, with the server URL plus the REST path and a
        // fresh token provider.
        CameraSniffer snifferClient = new CameraSniffer(getApplicationContext(), sniffer, M2Application.getServerUrl() + "/rest/v2.2/");
        snifferClient.setTokenProvider(new AuthTokenProvider());
        snifferClient.probeAddress(address.getIp());
    }

    private void onSearchError(Throwable error) throws Exception {
        // Probe failures are expected to be MobileSdkError values, which the failure screen maps
        // to text.
        MobileSdkError mobileSdkError = (MobileSdkError) error;
        showErrorStep(mobileSdkError);
    }

    private void showCameraNameStep() {
        Log.i(LOG_TAG, "step::showMacCameraNameFragment()");
        // MAC flow naming step. Unlike showAddingProgressStep, the name is only stored here, and
        // the add starts after the MAC is entered.
        if (!(getCurrentFragment() instanceof CameraNameFragment)) {
            CameraNameFragment fragment = new CameraNameFragment();
            addLifecycleDisposable(fragment.observeName()
                    .subscribe(
                            this::onCameraNameSubmitted));
            showFragment(fragment);
        }
    }

    private void onCameraNameSubmitted(String textEntered) throws Exception {
        cameraName = textEntered;
        showMacInputStep();
    }

    private void showAddByMacInstructionsStep() {
        Log.i(LOG_TAG, "step::showAddByMacStepFragment()");
        if (!(getCurrentFragment() instanceof UserStepsFragment)) {
            // The same fragment type as the first instruction step, given the MAC instructions
            // text instead.
            String instructions = getString(R.string.AddByMacInstructions);
            UserStepsFragment fragment = UserStepsFragment.newInstance(instructions);
            addLifecycleDisposable(fragment.getConfirmSubject()
                    .subscribe(this::onMacInstructionsNext));
            showFragment(fragment);
        }
    }

    /**
     * The value is ignored; the MAC flow continues with naming.
     */
    private void onMacInstructionsNext(Integer integer) throws Exception {
        showCameraNameStep();
    }

    private void showMacInputStep() {
        Log.i(LOG_TAG, "step::showMacInputFragment()");
        // Always creates a new fragment. The entered MAC goes straight to addCameraByMac together
        // with the name from the previous step.
        MacAddressFragment fragment = MacAddressFragment.newInstance();
        fragment.setMacConsumer(this::onMacEntered);
        showFragment(fragment);
    }

    private void onMacEntered(String mac) {
        // Uses the name stored by onCameraNameSubmitted in the previous step.
        addCameraByMac(mac, cameraName);
    }

    private void showFinishStep() {
        // Shown without subscriptions, so this step feeds nothing back into the wizard.
        if (!(getCurrentFragment() instanceof MacSupportedModelsFragment)) {
            MacSupportedModelsFragment fragment = new MacSupportedModelsFragment();
            showFragment(fragment);
        }
    }

    private void addCameraByDevice(Device device, String cameraName) {
        // Makes currentStepId report 6 while the naming screen is visible, so a save during the
        // add restores the loading state. Unlike the MAC path, this path does not block touches.
        addingInProgress = true;
        addNavigationDisposable(Completable.create((CompletableOnSubscribe) (emitter) -> connectAndAddCamera(device, cameraName, emitter))
                .observeOn(Schedulers.io())
                .subscribe(
                        this::runAddCamera,
                        this::onAddCameraError));
    }

    private void addCameraByMac(final String mac, String cameraName) {
        addingInProgress = true;
        // Passing false blocks touches and back presses until runAddCamera or a MAC failure
        // handler passes true.
        setProgressVisible(false);
        addNavigationDisposable(Completable.create((CompletableOnSubscribe) (emitter) -> connectAndAddCameraByMac(mac, cameraName, emitter))
                .observeOn(Schedulers.io())
                .subscribe(
                        this::runAddCamera,
                        this::onAddByMacError));
    }

    private void onAddCameraError(Throwable error) throws Exception {
        AppLog.logDebug(LOG_TAG, "addCamera()::Failed: " + ((MobileSdkError) error).getDetailMessage());
        // The error is logged on the io thread, and the failure screen is then shown on the UI
        // thread.
        runOnUiThread(() -> onAddFailed(error));
    }

    private void onAddByMacError(Throwable error) throws Exception {
        AppLog.logDebug(LOG_TAG, "addCameraByMac()::Failed: " + ((MobileSdkError) error).getDetailMessage());
        runOnUiThread(() -> onAddByMacFailed(error));
    }

    private void runAddCamera() {
        // Runs on the io thread after a successful add. It first lifts any touch block, then marks
        // step 7 before the data reload reports back through onAddCompleted.
        setProgressVisible(true);
        wizardStep = 7;
        new InitialDataTask(new SuccessLoginTask(), this::onAddCompleted).run();
        // Cleared after run returns, so currentStepId stops reporting 6 for the naming screen.
        addingInProgress = false;
    }

    private void setProgressVisible(Boolean progress) {
        // The argument goes straight to setBackEnabled: true lifts the block and false sets it.
        runOnUiThread(() ->
                setBackEnabled(progress));
    }

    // Blocks touches on the window while a camera is being added
    private void setBackEnabled(Boolean enable) {
        backEnabled = enable;
        if (enable) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private void onAddCompleted(int result) {
        // The result code is ignored; any completion shows the added step.
        showCameraAdded();
    }

    private void showGenericError() {
        // Code 1 is the generic error used whenever no SDK error is available.
        showErrorStep(ErrorFactory.ofCode(1));
    }

    private void showErrorStep(MobileSdkError error) {
        String title;
        String description;

        // currentStepId below reads the visible fragment, not this field, so setting it here does
        // not change which branch is chosen.
        wizardStep = 100;
        // Step 6 means the add failed while the naming screen was loading, so the error is mapped
        // with the cloud camera module rules; step 8 uses the display mapping instead.
        if (currentStepId() == 6) {
            MobileSdkError mapped = ErrorMessageMapper.mapErrorForModule(getResources(), error, MobileSdkError.ModuleType.CLOUDCAM.value());
            title = mapped.getGeneralMessage();
            description = mapped.getDetailMessage();
        } else if (currentStepId() == 8) {
            MobileSdkError mapped = ErrorMessageMapper.mapErrorForDisplay(getResources(), error, MobileSdkError.ModuleType.CLOUDCAM.value());
            title = mapped.getGeneralMessage();
            description = mapped.getDetailMessage();
        } else {
            title = getString(R.string.SomethingWentWrong);
            // Other steps choose text by error code. For example, code 5 replaces the title with
            // the duplicate-resource title, and code 10 puts the error's subcode into the
            // not-supported message.
            switch (error.getCode()) {
                case 6:
                    description = getString(R.string.YourCameraIsAddedToAnotherAccountOrNotDefaultCredentials);
                    break;
                case 14:
                    description = getString(R.string.CameraSnifferenterCameraIperrorgeneric);
                    break;
                case 5:
                    title = getString(R.string.WizardErrorDuplicateResourceTitle);
                    description = String.format(getString(R.string.WizardErrorDuplicateResourceMessage), "2.a.1.5.20");
                    break;
                case 10:
                    description = String.format(getString(R.string.CameraSnifferenterCameraIperrornotSupported), error.getSubcode());
                    break;
                default:
                    description = getString(R.string.ThereIsAProblemAddingYourCamera);
            }
        }

        wizardStep = 100;
        lastError = error;
        WizardStepFragment currentFragment = getCurrentFragment();
        // A visible FailureFragment restored into this instance is reused and only resubscribed,
        // so the title and description computed above are not applied to it.
        if (!(currentFragment instanceof FailureFragment) || currentFragment == restoredStep) {
            FailureFragment fragment = currentFragment instanceof FailureFragment ?
                    (FailureFragment) currentFragment : FailureFragment.newInstance(title, description);
            // Set on both new and reused fragments.
            fragment.setTitleRes(R.string.FailedAddingCamera);
            addLifecycleDisposable(fragment.observeConfirm()
                    .subscribe(
                            this::onErrorDismissed));
            if (fragment != currentFragment) {
                showFragment(fragment);
            }
        }
    }

    private void onErrorDismissed(int selection) throws Exception {
        // The value is ignored; dismissing the error acts like a back press.
        onBackPressed();
    }

    private void connectAndAddCamera(Device device, String cameraName, final CompletableEmitter emitter) throws Exception {
        // Runs inside Completable.create: an SDK error fails the Completable and a successful add
        // completes it. Callbacks that arrive after disposal are only logged.
        CameraWizardListener listener = new CameraWizardListener() {
            @Override
            public void onDeviceError(Device device, MobileSdkError error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                } else {
                    AppLog.logWtf(LOG_TAG, "onError()::Disposed");
                }
            }

            @Override
            public void onDeviceAdded(long deviceId) {
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                } else {
                    AppLog.logWtf(LOG_TAG, "addCamera()::Disposed");
                }
            }
        };

        this.cameraClient = new CameraWizard(listener, M2Application.getServerUrl() + "/rest/v2.2/");
        this.cameraClient.setTokenProvider(new AuthTokenProvider());
        // With a known zone the add starts at once; otherwise the zone list is loaded first and
        // cameraClient is used from that callback.
        if (zoneId != -1L) {
            cameraClient.addCamera(device, cameraName, zoneId);
        } else {
            addCameraAfterZoneLoad(device, cameraName);
        }
    }

    private void connectAndAddCameraByMac(String mac, String cameraName, final CompletableEmitter emitter) throws Exception {
        // Same bridge as connectAndAddCamera, but it ends an add by MAC.
        CameraWizardListener listener = new CameraWizardListener() {
            @Override
            public void onDeviceError(Device device, MobileSdkError error) {
                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                } else {
                    AppLog.logWtf(LOG_TAG, "onError()::Disposed");
                }
            }

            @Override
            public void onDeviceAdded(long deviceId) {
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                } else {
                    AppLog.logWtf(LOG_TAG, "addCameraByMac()::Disposed");
                }
            }
        };

        this.cameraClient = new CameraWizard(listener, M2Application.getServerUrl() + "/rest/v2.2/");
        this.cameraClient.setTokenProvider(new AuthTokenProvider());
        if (zoneId != -1L) {
            cameraClient.addCameraByMac(mac, cameraName, zoneId);
        } else {
            addCameraByMacInZone(mac, cameraName);
        }
    }

    private void addCameraToFirstZone(Device device, String cameraName, List<Zone> result) throws Exception {
        // The camera goes into the first zone in the list. With no zones, a default zone is
        // created and its id is used, for example an empty list leads to createDefaultZone and
        // then addCameraToZoneId.
        if (result.size() > 0) {
            cameraClient.addCamera(device, cameraName, result.get(0)
                    .getZoneId());
        } else {
            addNavigationDisposable(
                    session.createDefaultZone()
                            .subscribe(
                                    (zoneId) -> addCameraToZoneId(device, cameraName, zoneId),
                                    this::onZoneError));
        }
    }

    private void addCameraToZoneId(Device device, String cameraName, Long zoneId) throws Exception {
        cameraClient.addCamera(device, cameraName, zoneId);
    }

    private void addCameraToZoneByMac(String mac, String cameraName, Long zoneId) throws Exception {
        cameraClient.addCameraByMac(mac, cameraName, zoneId);
    }

    private void addByMacWithZones(String mac, String cameraName, List<Zone> result) throws Exception {
        // Same zone choice as addCameraToFirstZone, but the error handler also lifts the touch
        // block set by addCameraByMac.
        if (result.size() > 0) {
            cameraClient.addCameraByMac(mac, cameraName, result.get(0)
                    .getZoneId());
        } else {
            addNavigationDisposable(
                    session.createDefaultZone()
                            .subscribe(
                                    (zoneId) -> addCameraToZoneByMac(mac, cameraName, zoneId),
                                    this::onZoneLookupError));
        }
    }

    private void onZoneLookupError(Throwable error) throws Exception {
        // Lifts the MAC flow's touch block before showing the generic error.
        setProgressVisible(true);
        showGenericErrorOnUi();
    }

    private void showGenericErrorOnUi() {
        // Zone callbacks may run off the UI thread, so the failure screen is posted.
        runOnUiThread(
                this::showGenericError);
    }

    private void onAddFailed(Throwable error) {
        // The device path never blocks touches, so only the progress flag needs clearing.
        showErrorStep((MobileSdkError) error);
        addingInProgress = false;
    }

    private void onAddByMacFailed(Throwable error) {
        // Lifts the touch and back block set in addCameraByMac before showing the failure.
        setProgressVisible(true);
        // Shown only after the block is lifted, so the user can dismiss the failure screen.
        showErrorStep((MobileSdkError) error);
        addingInProgress = false;
    }

    private void showCameraAdded() {
        // The data reload may report back off the UI thread, so the step is posted.
        runOnUiThread(
                this::showCameraAddedStep);
    }

    private void showCameraAddedStep() {
        // A fragment already on screen is subscribed only if it was restored into this instance.
        boolean subscribed = cameraAdded;
        // From here shouldHandleBack returns true. For example, a first call shows and subscribes
        // a new fragment, while a repeat call with that fragment visible does nothing.
        cameraAdded = true;
        Log.wtf(LOG_TAG, "cameraAddedFragment");
        WizardStepFragment current = getCurrentFragment();
        boolean onResume = current instanceof CameraAddedFragment;
        // A new fragment is shown only when none is already on screen.
        CameraAddedFragment fragment = onResume ? (CameraAddedFragment) current : CameraAddedFragment.newInstance();
        if (!onResume || !subscribed) {
            addLifecycleDisposable(fragment.observeConfirm()
                    .subscribe((v) -> onCameraAddedDone(v)));
        }
        if (!onResume) {
            showFragment(fragment);
        }
    }

    private void onCameraAddedDone(Integer selection) throws Exception {
        // Leads to the zone screen or the superclass flow, depending on getStepId.
        startNextScreen();
    }

    private void onRefreshClicked(View view) {
        emitSelection();
    }

    private void emitSelection() {
        // Null until a sniffer has been wired, so a tap before that is ignored.
        if (stepSubject != null) {
            stepSubject.onNext(0);
        }
    }

    // 0: search idle, show the refresh button; 1: search running
    private void updateIconMode(int iconMode) {
        switch (iconMode) {
            case 0:             {
                hideLoading();
                binding.btnToolbarRefresh.setVisibility(View.VISIBLE);
                binding.btnToolbarRefresh.setImageResource(R.drawable.ic_refresh_white_36dp);
                // The listener is set again on every idle state; the new one replaces the previous
                // one.
                binding.btnToolbarRefresh.setOnClickListener(this::onRefreshClicked);
                break;
            }
            case 1:             {
                showLoading();
                break;
            }
            default: {
                // Any other mode hides both the refresh button and the loading indicator.
                binding.btnToolbarRefresh.setVisibility(View.INVISIBLE);
                hideLoading();
            }
        }
    }

    private void onZoneError(Throwable error) throws Exception {
        // Used by the device path, which never blocks touches, so nothing has to be lifted here.
        showGenericErrorOnUi();
    }

    private void onZoneLoadError(Throwable error) throws Exception {
        showGenericErrorOnUi();
    }

    private void addCameraAfterZoneLoad(Device device, String cameraName) {
        // take(1) uses only the first zone list, so later zone changes do not start a second add.
        addNavigationDisposable(session.observeZones()
                .take(1)
                .subscribe(
                        (result) -> addCameraToFirstZone(device, cameraName, result),
                        this::onZoneLoadError));
    }

    private void addCameraByMacInZone(String mac, String cameraName) {
        addNavigationDisposable(session.observeZones()
                .take(1)
                .subscribe(
                        (result) -> addByMacWithZones(mac, cameraName, result),
                        this::onZonesError));
    }

    private void onZonesError(Throwable error) throws Exception {
        setProgressVisible(true);
        showGenericErrorOnUi();
    }

    private void loadSupportedModels(List<SupportedWizardModel> models) {
        for (SupportedWizardModel model : models) {
            // Categories other than the two known ones are skipped.
            switch (model.getCategory()) {
                case PLUG_N_PLAY_MODEL_TYPE:
                    modelDetailsByType.put(0, model.getDetails());
                    break;
                case NUBO_MODEL_TYPE:
                    modelDetailsByType.put(1, model.getDetails());
                    break;
            }
        }
        displaySupportedModels();
    }

    private void displaySupportedModels() {
        hideLoading();
        // With no known category, loading is hidden and no fragment is shown.
        if (modelDetailsByType.size() == 0) {
            AppLog.logDebug(LOG_TAG, "displaySupportedModels()::No supported models");
        } else {
            ArrayList<Integer> strings = new ArrayList<>();
            // SparseArray keeps its keys in ascending order. For example, both categories give [0,
            // 1], and only Nubo gives [1].
            for (int i = 0; i < modelDetailsByType.size(); i++) {
                int key = modelDetailsByType.keyAt(i);
                strings.add(key);
            }
            showSupportedModes(strings);
        }
    }

    private void showSupportedModes(ArrayList<Integer> strings) {

        // Always creates a new fragment, with no type check, unlike the other steps.
        AddCameraModeFragment fragment = AddCameraModeFragment.newInstance(strings);
        addLifecycleDisposable(fragment.observeModes()
                .subscribe((v) -> onModeSelected(v)));
        showFragment(fragment);
    }

    private void onModeSelected(Integer selection) throws Exception {
        // 0 starts the guided search, 3 opens the PlugNPlay model list, 4 opens the doorbell
        // wizard for the same zone, 5 starts the MAC flow, 6 shows the supported MAC models, and 2
        // does nothing.
        switch (selection) {
            case 0:
                showUserStepsStep();
                break;
            case 1:
                new WizardLaunchParams(zoneId, -1L, false).launch(this);
                break;
            case 2:
                break;
            case 3:
                List<SupportedWizardModel.Detail> details = modelDetailsByType.get(0);
                showModelPickerStep(details);
                break;
            case 4:
                startActivity(DoorbellWizardActivity.createIntent(this, zoneId));
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 5:
                showAddByMacInstructionsStep();
                break;
            case 6:
                showFinishStep();
                break;
            default:
                AppLog.logDebug(LOG_TAG, "Unsupported mode: " + selection);
                break;
        }
    }

    private void showModelPickerStep(List<SupportedWizardModel.Detail> details) {
        WizardStepFragment currentFragment = getCurrentFragment();
        // Shown without subscriptions, so the picker feeds nothing back into the wizard.
        if (!(currentFragment instanceof SupportedModelsFragment)) {
            SupportedModelsFragment fragment = SupportedModelsFragment.newInstance(buildDisplayModels(details));
            showFragment(fragment);
        }
    }

    private @NonNull
    ArrayList<DisplayCameraModel> buildDisplayModels(List<SupportedWizardModel.Detail> details) {
        ArrayList<DisplayCameraModel> result = new ArrayList<>();
        // One entry per detail, in list order, pairing the detail's URL with a label from the
        // model catalog for each device type id.
        for (SupportedWizardModel.Detail detail : details) {
            List<String> modelLabels = new ArrayList<>();
            for (int typeId : detail.getDeviceTypeIds()) {
                String friendlyName = modelCatalog.getModelLabel(typeId);
                modelLabels.add(friendlyName);
            }
            result.add(new DisplayCameraModel(detail.getUrl(), modelLabels));
        }
        return result;
    }

    private int currentStepId() {
        WizardStepFragment fragment = getCurrentFragment();
        // -1 when no step fragment is visible, which restoreStep treats as a first start.
        if (fragment == null) {
            return -1;
        }

        // The naming screen reports 6 while an add is running, whatever its own index is.
        if (fragment instanceof CameraNameFragment && addingInProgress) {
            return 6;
        } else {
            return fragment.getStepIndex();
        }
    }

    private void openZoneScreen(long zoneId, String name) {
        Bundle extras = new Bundle();
        extras.putLong("ZONE_ID", zoneId);
        extras.putString("ZONE_NAME", name);
        // Passes the zone id and name as extras for the zone screen.
        ScreenNavigator.INSTANCE.startScreen(1, extras);
    }

    public static Intent createIntent(Context context, List<SupportedWizardModel> wizardModels, long zoneId) {
        Intent intent =  new Intent(context, WizardCameraActivity.class);
        // Copied into a new ArrayList, because the intent stores the list as a parcelable
        // ArrayList. A zoneId of -1 makes the wizard resolve the zone at add time.
        intent.putParcelableArrayListExtra(EXTRA_SUPPORTED_WIZARD_MODELS, new ArrayList<>(wizardModels));
        intent.putExtra("ZONE_ID", zoneId);
        return intent;
    }

}
