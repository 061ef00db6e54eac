/*
 * Drives doorbell setup as a chain of fragment steps, with the DoorbellWizard controller doing the
 * device and network work and reporting back through setupCallback. Each show method returns early
 * if its fragment is already current; otherwise it subscribes to that fragment's output and shows
 * it. The path runs placement, hotspot, connecting (which starts the controller), then the
 * connection check and Wi-Fi scan, an optional name step, the network list, the password,
 * connectWifi, and finally the added screen once onCameraAdded reports. The current step id is
 * saved with the instance state and replayed by restoreStep.
 */
package com.norlenex.nubo.feature.setup.doorbell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.feature.setup.WizardActivity;

import app.doorbell.wizard.DoorbellWizard;
import app.doorbell.wizard.DoorbellWizardListener;
import app.setup.wizard.WizardStepFragment;
import app.doorbell.wizard2.DoorbellWizardAddedFragment;
import app.doorbell.wizard2.DoorbellWizardConnectedFragment;
import app.doorbell.wizard2.DoorbellWizardConnectingFragment;
import app.doorbell.wizard2.DoorbellWizardErrorFragment;
import app.doorbell.wizard2.DoorbellWizardHotspotFragment;
import app.doorbell.wizard2.DoorbellWizardNameFragment;
import app.doorbell.wizard2.DoorbellWizardPlacementFragment;
import app.doorbell.wizard2.DoorbellWizardWifiListFragment;
import app.doorbell.wizard2.DoorbellWizardPasswordFragment;
import app.login.task.SuccessLoginTask;
import app.init.InitialDataTask;
import app.util2.ErrorMessageMapper;
import app.util2.KeyboardUtils;
import app.navigation.ScreenNavigator;
import app.log.AppLog;
import d.m.a.g.auth.AuthTokenProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DoorbellWizardActivity extends WizardActivity {
    private static final String CAMERA_ID = "CAMERA_ID";
    private static final String TAG = "DoorbellWizardActivity";
    private static final String WIZARD_STEP = "WIZARD_STEP";
    private static final String ZONE_ID = "ZONE_ID";

    /**
     * Without a camera id the activity reads CAMERA_ID as -1, which later sends the flow through
     * the name step.
     */
    public static Intent createIntent(Context context, long zoneId) {
        Intent intent = new Intent(context, DoorbellWizardActivity.class);
        intent.putExtra(ZONE_ID, zoneId);
        return intent;
    }

    public static Intent createIntentWithCamera(Context context, long zoneId, long cameraId) {
        Intent intent = new Intent(context, DoorbellWizardActivity.class);
        intent.putExtra(ZONE_ID, zoneId);
        intent.putExtra(CAMERA_ID, cameraId);
        return intent;
    }

    /**
     * True from connectWifi until the add succeeds or fails. While true, getCurrentStepId reports
     * the password step as 6.
     */
    private boolean addingInProgress;
    private long cameraId;
    private MobileSdkError lastError;
    /**
     * Buffers scan results that arrive while the list fragment is not showing.
     * showNetworkListFragment copies this buffer.
     */
    private List<WifiNetwork> networks = new CopyOnWriteArrayList<>();
    private WifiNetwork selectedNetwork;
    private DoorbellWizard setupController;
    private DoorbellWizardListener setupCallback = new DoorbellWizardListener() {

        private void showPreparing() {
            DoorbellWizardActivity.this.showPreparingFragment();
        }

        private void showPreparingOnUiThread(int cameraId) {

            // Marshals to the main thread because the InitialDataTask callback fires on the
            // executor thread.
            DoorbellWizardActivity.this.runOnUiThread((Runnable) (() -> {
                showPreparing();
            }));
        }

        @Override
        public void onCameraAdded(long deviceId) {
            addingInProgress = false;
            // Uses a fresh single-thread executor for each add. shutdown lets the queued task
            // finish but accepts nothing more.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new InitialDataTask(new SuccessLoginTask(),
                    value -> showPreparingOnUiThread(value)));
            executor.shutdown();
        }

        @Override
        public void onDone() {
        }

        @Override
        public void onError(MobileSdkError errorResponse) {
            // showErrorFragment runs before addingInProgress is cleared, so getCurrentStepId still
            // returns 6 and the error is mapped for the doorbell module.
            DoorbellWizardActivity.this.showErrorFragment(errorResponse);
            DoorbellWizardActivity.this.addingInProgress = false;
        }

        @Override
        public void onHotspotsFound(List<CameraHotspot> hotspots) {
            if (!hotspots.isEmpty()) {
                // Only the first hotspot found is used. An empty list becomes a code 14 error,
                // which showErrorFragment shows with these two strings as its title and message.
                DoorbellWizardActivity.this.setupController.selectHotspot(hotspots.get(0));
            } else {
                DoorbellWizardActivity.this.showErrorFragment(new MobileSdkError(14,
                        DoorbellWizardActivity.this.getString(R.string.DoorbellWizardnotConnectedshort),
                        DoorbellWizardActivity.this
                        .getString(R.string.DoorbellWizardcannotEstablishConnectiondetailed), ""));
            }

        }

        @Override
        public void onNetworksFound(List<WifiNetwork> networks) {
            WizardStepFragment currentFragment = DoorbellWizardActivity.this.getCurrentFragment();
            // A visible list fragment takes the results directly. Otherwise they are added to the
            // buffer for the next list fragment.
            if (currentFragment instanceof DoorbellWizardWifiListFragment) {
                ((DoorbellWizardWifiListFragment) currentFragment).sortAndShow(networks);
            } else {
                DoorbellWizardActivity.this.networks.addAll(networks);
            }

        }

        @Override
        public void onReadyForWifi() {
            // The signal is ignored unless the connecting fragment is current.
            if ((DoorbellWizardActivity.this.getCurrentFragment()
                    instanceof DoorbellWizardConnectingFragment)) {
                DoorbellWizardActivity.this.showConnectionCheckFragment();
            }

        }

    };

    /**
     * Used when the error screen is dismissed: it stops the controller and goes back to the
     * hotspot step.
     */
    private final Runnable retryAction = DoorbellWizardActivity.this::onRetryRequested;

    private long zoneId;
    private String wifiPassword;

    /**
     * -1 means no saved step, and restoreStep shows the placement fragment for it.
     */
    private int wizardStep = -1;

    private void startAddingCamera() {
        addingInProgress = true;
        // Passes wifiPassword, which onPasswordEntered sets from the name fragment's output, while
        // the password typed on the password fragment goes onto selectedNetwork.
        setupController.connectWifi(selectedNetwork, wifiPassword);
    }

    private void restoreStep(int wizardStep) {
        AppLog.logInfo(TAG, "restoreFragment()::" + wizardStep);

        // Each case re-shows the fragment for a saved step id. 6 is the artificial id from
        // getCurrentStepId and gets the loading indicator. 100 shows an error only if lastError is
        // still held in memory, since it is not saved in the bundle. Any other value shows
        // nothing.
        switch (wizardStep) {
            case -1 :
            case 0 :
                showStartFragment();
                break;
            case 5 :
                showCameraNameFragment();
                break;
            case 6 :
                showCredentialsFragment(true);
                break;
            case 7 :
                showPreparingFragment();
                break;
            case 51 :
                showHotspotFragment();
                break;
            case 52 :
                showZoneAndCameraFragment();
                break;
            case 53 :
                showConnectionCheckFragment();
                break;
            case 54 :
                showNetworkListFragment();
                break;
            case 55 :
                showCredentialsFragment(false);
                break;
            case 100 :
                if (lastError != null) {
                    showErrorFragment(lastError);
                }
                break;
        }
    }

    private void showCameraNameFragment() {
        if ((getCurrentFragment() instanceof DoorbellWizardNameFragment)) {
            return;
        }

        DoorbellWizardNameFragment fragment = new DoorbellWizardNameFragment();
        addLifecycleDisposable(fragment.getNameSubject().subscribe(cameraName -> {
            onPasswordEntered(cameraName);
        }));
        showFragment(fragment);

    }

    private void showConnectionCheckFragment() {
        if ((getCurrentFragment() instanceof DoorbellWizardConnectedFragment)) {
            return;
        }

        DoorbellWizardConnectedFragment fragment = new DoorbellWizardConnectedFragment();
        // Entering the connection check clears the buffered networks before a new scan, so results
        // from an earlier scan are not mixed in.
        addLifecycleDisposable(fragment.getContinueClicks().subscribe(nextStep -> {
            onConnectionChecked(nextStep);
        }));
        showFragment(fragment);
        networks.clear();
        setupController.scanWifiNetworks();
    }

    private void showCredentialsFragment(boolean showLoading) {
        WizardStepFragment currentFragment = getCurrentFragment();
        // Reuses the current password fragment so that restoring step 6 puts the loading indicator
        // on the fragment already showing. A new fragment needs selectedNetwork to be set, because
        // its ESSID is read here.
        final DoorbellWizardPasswordFragment cameraPasswordFragment =
                currentFragment instanceof DoorbellWizardPasswordFragment
                        ? (DoorbellWizardPasswordFragment) currentFragment
                        : DoorbellWizardPasswordFragment.newInstance(selectedNetwork.getEssid());

        if (showLoading) {
            cameraPasswordFragment.showLoading();
        }

        // Returning here after showLoading keeps a reused fragment from being subscribed twice.
        if ((currentFragment instanceof DoorbellWizardPasswordFragment)) {
            return;
        }

        addLifecycleDisposable(cameraPasswordFragment.getPasswordSubject().subscribe(password -> {
            onCredentialsEntered(password);
        }));
        showFragment(cameraPasswordFragment);
    }

    private void showErrorFragment(MobileSdkError error) {
        WizardStepFragment currentFragment = getCurrentFragment();
        String title = getString(R.string.SomethingWentWrong);
        String button = getString(R.string.StartAgain);
        String message;

        // While the camera is being added, the error is mapped for the doorbell module. Otherwise
        // the code picks the text: for example, code 4 gives the doorbell not-connected title and
        // message, and any unlisted code shows the detail message, or the general one when the
        // detail is empty.
        if (getCurrentStepId() == 6) {
            MobileSdkError mappedError = ErrorMessageMapper.mapErrorForModule(getResources(), error,
                    MobileSdkError.ModuleType.DOORBELL.value());
            title = mappedError.getGeneralMessage();
            message = mappedError.getDetailMessage();
        } else {
            switch (error.getCode()) {
                case 1 :
                    message = getString(R.string.FailedAddingCamera);
                    break;

                case 3:
                    // A code 3 error on the password screen is posted inline. The return skips the
                    // update of lastError and the error screen.
                    if (currentFragment instanceof DoorbellWizardPasswordFragment) {
                        ((DoorbellWizardPasswordFragment) currentFragment).postPasswordError(error);
                        return;
                    }
                    // falls through to the generic message

                default :
                    if (TextUtils.isEmpty(error.getDetailMessage())) {
                        message = error.getGeneralMessage();
                    } else {
                        message = error.getDetailMessage();
                    }
                    break;

                case 4 :
                    title = getString(R.string.DoorbellWizardnotConnectedshort);
                    message = getString(R.string.DoorbellWizardnotConnecteddetailed);
                    break;

                case 5 :
                    title = getString(R.string.WizardErrorDuplicateResourceTitle);
                    message = String.format(getString(R.string.WizardErrorDuplicateResourceMessage),
                            "1.a.1.5.1");
                    break;

                case 12 :
                    title = getString(R.string.DoorbellWizardnotConnectedshort);
                    message = getString(R.string.DoorbellWizardunableToRetrieveCredentialsdetailed);
                    break;

                case 14 :
                    title = error.getGeneralMessage();
                    message = error.getDetailMessage();
                    break;
            }

        }
        // Stored before the duplicate check, so an error screen that is already showing keeps its
        // old text while lastError is still updated.
        this.lastError = error;

        if ((currentFragment instanceof DoorbellWizardErrorFragment)) {
            return;
        }

        DoorbellWizardErrorFragment errorFragment =
                DoorbellWizardErrorFragment.newInstance(title, message, button);
        addLifecycleDisposable(errorFragment.getContinueClicks().subscribe(nextStep -> {
            onErrorDismissed(nextStep);
        }));
        showFragment(errorFragment);
        KeyboardUtils.trackResult(false, message);
    }

    private void showHotspotFragment() {
        if ((getCurrentFragment() instanceof DoorbellWizardHotspotFragment)) {
            return;
        }

        DoorbellWizardHotspotFragment hotspotFragment = new DoorbellWizardHotspotFragment();
        addLifecycleDisposable(hotspotFragment.getContinueClicks().subscribe(nextStep -> {
            onHotspotReady(nextStep);
        }));
        showFragment(hotspotFragment);
    }

    private void showNetworkListFragment() {
        if ((getCurrentFragment() instanceof DoorbellWizardWifiListFragment)) {
            return;
        }

        // Gives the fragment a snapshot of the buffer. Later results reach it through
        // onNetworksFound.
        DoorbellWizardWifiListFragment wifiListFragment =
                DoorbellWizardWifiListFragment.newInstance(new ArrayList<>(networks));
        wifiListFragment.setWifiScanRunnable(DoorbellWizardActivity.this::onNetworkListRetry);

        addLifecycleDisposable(wifiListFragment.getNetworkClicks().subscribe(network -> {
            onNetworkSelected(network);
        }));
        showFragment(wifiListFragment);
    }

    private void showPreparingFragment() {
        if ((getCurrentFragment() instanceof DoorbellWizardAddedFragment)) {
            return;
        }
        DoorbellWizardAddedFragment addedFragment = new DoorbellWizardAddedFragment();
        addLifecycleDisposable(addedFragment.getContinueClicks().subscribe(nextStep -> {
            onPreparingDone(nextStep);
        }));
        showFragment(addedFragment);
        KeyboardUtils.trackResult(true, "");
    }

    private void showStartFragment() {
        if ((getCurrentFragment() instanceof DoorbellWizardPlacementFragment)) {
            return;
        }

        DoorbellWizardPlacementFragment startFragment = new DoorbellWizardPlacementFragment();
        addLifecycleDisposable(startFragment.getContinueClicks().subscribe(nextStep -> {
            onStartConfirmed(nextStep);
        }));
        showFragment(startFragment);
    }

    private void showZoneAndCameraFragment() {
       if ((getCurrentFragment() instanceof DoorbellWizardConnectingFragment)) {
            return;
        }

        showFragment(new DoorbellWizardConnectingFragment());

        // The controller receives the zone and camera ids as strings, and cameraId is -1 when no
        // camera was passed.
        Map<String, String> custom = new HashMap<>();
        custom.put("zoneId", Long.toString(zoneId));
        custom.put("cameraId", Long.toString(cameraId));

        setupController.start(custom);
    }

    // The password step reports step 6 while the camera is being added
    private int getCurrentStepId() {
        WizardStepFragment fragment = getCurrentFragment();
        // With no fragment, -1 makes restoreStep show the placement fragment.
        if (fragment == null) {
            return -1;
        }
        if (((fragment instanceof DoorbellWizardPasswordFragment)) && addingInProgress) {
            return 6;
        }
        return fragment.getStepIndex();
    }

    private void openZoneScreen(long zoneId, String name) {
        Bundle bundle = new Bundle();
        bundle.putLong("ZONE_ID", zoneId);
        bundle.putString("ZONE_NAME", name);
        ScreenNavigator.INSTANCE.startScreen(1,bundle);
    }

    private void openHomeScreen() {
        ScreenNavigator.INSTANCE.startScreen(6);
    }

    /**
     * Opens the home screen when the wizard's zone has no cameras and that zone's screen when it
     * has some. If no zone matches zoneId, the default next screen is used.
     */
    private void onZonesLoaded(List<Zone> zones) throws Exception {
        for (Zone zone : zones) {
            if (zone.getZoneId() == zoneId) {
                if (zone.getCameraIds().isEmpty()) {
                    openHomeScreen();
                } else {
                    openZoneScreen(zoneId, zone.getName());
                }
                return;
            }
        }
        super.startNextScreen();
    }

    private void onRetryRequested() {
        setupController.stop();
        showHotspotFragment();
    }

    @Override
    public int getStepId() {
        // Step 1 when at least one camera is cached, otherwise 2. startNextScreen loads zones only
        // for step 1.
        return M2Application.getCameraManager().size() > 0 ? 1 : 2;
    }

    @Override
    public boolean shouldHandleBack() {
        return false;
    }

    /**
     * Called when the added screen is continued.
     */
    private void onPreparingDone(Integer integer) throws Exception {
        startNextScreen();
    }

    @Override
    public void onActivityResult(int request, int result, Intent intent) {
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED: OK continues the hotspot step, and
        // CANCELED shows its location error. Only request 144 is handled here or passed on to
        // super.
        if (request == 144) {
            WizardStepFragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof DoorbellWizardHotspotFragment) {
                if (result == -1) {
                    ((DoorbellWizardHotspotFragment) currentFragment).notifyContinue();
                } else if (result == 0) {
                    ((DoorbellWizardHotspotFragment) currentFragment).showLocationError();
                }
            }
            super.onActivityResult(request, result, intent);
        }

    }

    @Override
    public void onBackPressed() {
        // The controller is reset on every back press, and at step 53, the step restoreStep maps
        // to the connection check, it is also stopped.
        setupController.reset();
        if (getCurrentStepId() == 53) {
            setupController.stop();
        }
        WizardStepFragment currentFragment = getCurrentFragment();
        // Inside the flow, back works only on skippable fragments and is otherwise swallowed. On
        // the placement fragment, or with no fragment, the activity finishes with a slide-out
        // animation.
        if (currentFragment != null && !(currentFragment instanceof DoorbellWizardPlacementFragment)) {
            if (!currentFragment.isSkippable()) {
                return;
            }
            super.onBackPressed();
        } else {
            finish();
            overridePendingTransition(R.anim.activity_in_from_left, R.anim.out_to_right);

        }
    }

    private void onConnectionChecked(Integer integer) throws Exception {
        // Without a camera id the user names the doorbell first. An existing camera skips straight
        // to the network list.
        if (cameraId == -1) {
            showCameraNameFragment();
        } else {
            showNetworkListFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to -1.
        zoneId = getIntent().getLongExtra(ZONE_ID, -1);
        cameraId = getIntent().getLongExtra(CAMERA_ID, -1);

        setupController = DoorbellWizard.createWithBaseUrl(getApplicationContext(), setupCallback,
                new AuthTokenProvider(), M2Application.getServerUrl());
        // A restored step is applied later in onStart, once the fragment container can be checked.
        wizardStep = savedInstanceState != null ? savedInstanceState.getInt(WIZARD_STEP, -1) : -1;

        AppLog.logVerbose(TAG, "onCreate()::" + wizardStep);
    }

    private void onCredentialsEntered(String password) throws Exception {
        selectedNetwork.setPassword(password);
        startAddingCamera();
    }

    private void onErrorDismissed(Integer integer) throws Exception {
        retryAction.run();
    }

    private void onHotspotReady(Integer integer) throws Exception {
        showZoneAndCameraFragment();
    }

    private void onNetworkListRetry() {
        setupController.scanWifiNetworks();
    }

    private void onNetworkSelected(WifiNetwork wifiNetwork) throws Exception {
        selectedNetwork = wifiNetwork;
        showCredentialsFragment(false);
    }

    private void onPasswordEntered(String cameraName) throws Exception {
        // This value is what startAddingCamera later passes to connectWifi.
        wifiPassword = cameraName;
        showNetworkListFragment();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // On recreation restoreStep runs from onStart and again here, and the duplicate checks in
        // the show methods stop a second copy of the fragment.
        super.onRestoreInstanceState(savedInstanceState);

        wizardStep =  savedInstanceState.getInt(WIZARD_STEP, -1);
        AppLog.logVerbose(TAG, "onRestoreInstanceState()::" + wizardStep);
        restoreStep(wizardStep);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves getCurrentStepId rather than the raw fragment index, so a password step that is
        // mid-add is saved as 6 and comes back with its loading indicator.
        wizardStep = getCurrentStepId();
        AppLog.logVerbose(TAG, "onSaveInstanceState()::" + wizardStep);
        outState.putInt(WIZARD_STEP, wizardStep);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        restoreStep(wizardStep);
    }

    private void onStartConfirmed(Integer integer) throws Exception {
        showHotspotFragment();
    }

    @Override
    public void startNextScreen() {
        // The controller is stopped before leaving. Only step 1 loads zones so that onZonesLoaded
        // can choose the target screen.
        setupController.stop();
        if (getStepId() == 1) {
            addLifecycleDisposable(session.loadZones().subscribe(zones -> onZonesLoaded(zones)));
        } else {
            super.startNextScreen();
        }
    }

}
