/*
 * Runs a camera setup wizard whose screens are fragments swapped in one container, each chosen by
 * an integer step number. Callbacks from the setup controller and from the fragments both go
 * through onStepSelected, which runs showScreen on the UI thread; showScreen builds the fragment
 * and commitScreen replaces the current one with slide and shared-element transitions, adding it
 * to the back stack. The flow is driven by shared mutable state: the current controller, the
 * chosen option (-1 for none), the busy, troubleshoot and region flags, and the entered device
 * name. The controller exists only after the model or prepare screen calls startRegionSetup or
 * startCameraSetup, so the steps and callbacks that use it depend on that order.
 */
package com.norlenex.nubo.feature.wizardnubo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.transition.Slide;
import androidx.transition.Transition;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.AccessPointName;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.init.InitialDataTask;
import app.login.task.SuccessLoginTask;
import d.m.a.i.c0.troubleshoot.WizardLaunchParams;
import d.m.a.i.c0.wizard.WizardFragment;
import d.m.a.i.c0.wizard.WizardFragmentListener;
import d.m.a.i.c0.wizard.accesspoints.AccessPointListFragment;
import app.setup.location.LocationFragment;
import setup.carrier.SelectCarrierFragment;
import setup.mobile.locked.MobileLockedFragment;
import setup.mobile.success.MobileSuccessFragment;
import app.setup.wizard.FailureFragment;
import app.setup.wizard.MacAddressFragment;
import setup.name.NameEntryFragment;
import app.setup.prepare.PrepareFragment;
import app.setup.progress.ProgressFragment;
import app.setup.start.StartFragment;
import app.setup.success.SuccessFragment;
import d.m.a.i.v.wizard.WizardSteps;
import app.setup.troubleshoot.led.LedTroubleshootFragment;
import app.setup.troubleshoot.noled.NoLedTroubleshootFragment;
import app.troubleshoot.placement.TroubleshootPlacementFragment;
import app.troubleshoot.prepare.TroubleshootPrepareFragment;
import app.troubleshoot.solidred.placement.TroubleshootSolidRedPlacementFragment;
import app.troubleshoot.solidred.sim.TroubleshootSolidRedSimFragment;
import app.troubleshoot.start.TroubleshootStartFragment;
import app.wifi.list.WifiListFragment;
import ui.wifi.password.WifiPasswordFragment;
import app.log.AppLog;
import app.auth.AccessTokenProvider;
import app.error.ErrorFactory;
import app.camera.setup.wizard.SetupController;
import app.pairing.listener.PairingListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Acts both as the setup controller's listener (progress, errors, networks, hotspots, completion)
 * and as the fragments' listener for step changes.
 */
public class WizardNuboActivity extends AppCompatActivity
        implements PairingListener, WizardFragmentListener
{
    /**
     * Log tag used for every logWtf call in this activity.
     */
    private static final String TAG = "WizardNuboActivity";

    /**
     * True while a connection attempt, a failure screen or a camera reload is under way; while
     * set, back finishes the activity instead of popping a screen. Only a code 3 error clears it
     * again.
     */
    private boolean busy;
    /**
     * Set by onFinished while the connection-established or name screen is shown; step 4 then
     * jumps to step 24 instead of showing the network list. Cleared by backing out of the progress
     * screen.
     */
    private boolean troubleshootRequested;
    /**
     * The option from onSetupStep, -1 meaning none yet; only the first option is accepted until it
     * returns to -1. Options 1 and 3 skip the password screen, and option 2 forces the failure
     * screen's fixed error.
     */
    private int selectedOption = -1;
    /**
     * Null until startCameraSetup or startRegionSetup runs; the back and error paths check for
     * null before using it.
     */
    private SetupController setupSession;
    private WifiNetwork selectedNetwork;
    /**
     * Filled in place by updateHotspots; the same list object is handed to
     * AccessPointListFragment, so it is cleared and refilled rather than reassigned.
     */
    private ArrayList<CameraHotspot> hotspots;
    /**
     * Filled in place by onWifiNetworks and passed to WifiListFragment when step 4 is built.
     */
    private ArrayList<WifiNetwork> wifiNetworks;
    /**
     * Stored by onError just before step 5 is requested; step 5 reads it unless selectedOption is
     * 2.
     */
    private MobileSdkError latestSdkError;

    /**
     * A single thread, so InitialDataTask runs submitted by successive errors execute one after
     * another; shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds the camera reload subscription from onRetryDelay so it can be dropped in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Parsed from the launch intent; supplies the troubleshoot flag, the zone id and the camera id
     * used when a session is created.
     */
    private WizardLaunchParams setupArgs;
    /**
     * Set once an access point is chosen; onSdkSetupDone uses it to pick the mobile success screen
     * over the plain one.
     */
    private boolean accessPointSelected;
    /**
     * Name entered on NameEntryFragment, sent with every handleEvent and configureWifi call; null
     * until that screen is completed.
     */
    private String deviceName;
    /**
     * Set by startRegionSetup; it reroutes hotspot arrival to the name screen (step 7) and name
     * entry to the MAC screen (step 27).
     */
    private boolean regionSelected;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_nubo);
        // The troubleshoot flag read here decides both the first screen and, later, whether
        // cameraId or zoneId is sent to the controller.
        setupArgs = WizardLaunchParams.fromIntent(getIntent());
        showFirstScreen(setupArgs.isTroubleshootNeeded());

        hotspots = new ArrayList<>();
        wifiNetworks = new ArrayList<>();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Disposing the reload subscription keeps onSdkSetupDone from running after the activity
        // is gone.
        disposables.clear();
        // shutdown lets an already queued InitialDataTask finish but rejects new submissions.
        executor.shutdown();
    }

    @Override
    public void onBackPressed()
    {
        // start() is called before any branch is chosen, so it also runs when back merely pops a
        // screen.
        if (setupSession != null)
        {
            setupSession.start();
        }
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // Back ends the wizard when only the first screen remains on the stack, when busy is set
        // (connecting, failure or reload), or when the start screen is showing.
        boolean botSetupStopped = getSupportFragmentManager().getBackStackEntryCount() == 1 || busy || f instanceof StartFragment;
        if (botSetupStopped)
        {
            if (setupSession != null)
            {
                setupSession.stop();
            }

            // Reset so no stale option survives, although the activity is finishing anyway.
            selectedOption = -1;
            finish();
        }
        else
        {
            // Leaving the progress screen pops one entry, stops the session and clears the option
            // and troubleshoot flag so a fresh option can be accepted.
            if (f instanceof ProgressFragment)
            {
                getSupportFragmentManager().popBackStack();
                if (setupSession != null)
                {
                    setupSession.start();
                    setupSession.stop();
                }

                selectedOption = -1;
                troubleshootRequested = false;
            }
            else if (f instanceof ConnectionEstablishedFragment)
            {
                // Two pops remove the connection-established screen and the entry beneath it in
                // one back press.
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().popBackStack();
                if (setupSession != null)
                {
                    setupSession.start();
                    setupSession.stop();
                }

                // Clearing the option lets onSetupStep accept a new one when the controller
                // reports again.
                selectedOption = -1;
            }
            else
            {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Only request code 144 is handled; any other code is ignored without reaching super.
            case 144:
            {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
                if (f instanceof LocationFragment)
                {
                    // The result is applied only when LocationFragment is the visible screen:
                    // RESULT_OK advances it, RESULT_CANCELED shows its error, and any other result
                    // code changes nothing.
                    if (resultCode == Activity.RESULT_OK)
                    {
                        ((LocationFragment) f).goToNextStep();
                    }
                    else if (resultCode == Activity.RESULT_CANCELED)
                    {
                        ((LocationFragment) f).showLocationError();
                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public void onStepSelected(final int step)
    {
        // Controller callbacks may arrive off the main thread; runOnUiThread runs the change at
        // once on the UI thread, otherwise it posts it there.
        runOnUiThread(() -> showScreenNow(step));
    }

    @Override
    public void onProgress(float progress)
    {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof ProgressFragment)
        {
            ProgressFragment fragment = (ProgressFragment) f;
            // Converts the 0 to 1 fraction to a percentage; the cast truncates, so 0.425 becomes
            // 42 and 0.999 becomes 99.
            fragment.setProgress((int) (progress * 100));
        }
        else
        {
            // Progress that arrives while another screen is shown is logged and dropped.
            AppLog.logWtf(TAG, "onConnectingToCameraProgress()::Wrong fragment");
        }
    }

    @Override
    public void onError(MobileSdkError error)
    {
        int code = error.getCode();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // A code 2 error is ignored entirely while the mobile connecting screen is shown.
        if (code == 2 && f instanceof ConnectingMobileFragment)
        {
            return;
        }

        if (setupSession != null)
        {
            setupSession.start();
        }

        // Code 3 leaves the session running and clears busy so the password can be entered again;
        // the error is passed to the current screen, which is cast to WifiPasswordFragment.
        if (code == 3)
        {
            busy = false;
            ((WifiPasswordFragment) getSupportFragmentManager().findFragmentById(R.id.container)).postError(error);
        }
        else
        {
            // Every other code ends the session, clears the option, keeps the error for step 5 and
            // sets busy so back leaves the wizard.
            if (setupSession != null)
            {
                setupSession.stop();
            }
            selectedOption = -1;
            latestSdkError = error;
            busy = true;
            onStepSelected(5);
            // The task's completion callback does nothing; the failure screen is already requested
            // above.
            executor.execute(
                    new InitialDataTask(new SuccessLoginTask(), ignored ->
                    {
                    }));
        }
    }

    @Override
    public void onWifiNetworks(List<WifiNetwork> networks)
    {
        // A HashSet drops nulls and entries equal under WifiNetwork.equals, so the list order
        // follows set iteration rather than the order received.
        Set<WifiNetwork> set = new HashSet<>();
        for (WifiNetwork n : networks)
        {
            if (n != null)
            {
                set.add(n);
            }
        }

        wifiNetworks.clear();
        wifiNetworks.addAll(set);
        // The list screen is found by its tag, which commitScreen sets to the fragment's simple
        // class name; if it is not shown, the stored list is used when step 4 builds it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WifiListFragment.class.getSimpleName());
        if (fragment instanceof WifiListFragment)
        {
            ((WifiListFragment) fragment).setWifiNetworks(wifiNetworks);
        }
    }

    @Override
    public void onSetupStep(int option)
    {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof WifiListFragment)
        {
            // While the network list is showing, every report resets the session, even when the
            // option below is then ignored.
            setupSession.reset();
        }
        // A second report is ignored until selectedOption is set back to -1 by back navigation or
        // an error.
        if (selectedOption != -1)
        {
            return;
        }

        selectedOption = option;
        setupSession.reset();
        // Step 10 shows the connection-established screen for the newly accepted option.
        onStepSelected(10);
    }

    @Override
    public void onFinished()
    {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // On these two screens only the flag is set; step 4 later sees it and moves on to step 24.
        // If the connection-found screen is already shown, nothing happens.
        if (f instanceof ConnectionEstablishedFragment || f instanceof NameEntryFragment)
        {
            troubleshootRequested = true;
        }
        else if (!(f instanceof ConnectionFoundFragment))
        {
            onStepSelected(24);
            // A null event is sent with the stored device name, the same call step 4 makes when
            // the troubleshoot flag is set.
            setupSession.handleEvent(null, deviceName);
        }
    }

    @Override
    public void onHotspots(List<CameraHotspot> newHotspots)
    {
        // In the region flow the hotspot list is skipped and the name screen is shown instead; the
        // hotspots are not stored.
        if (regionSelected)
        {
            onStepSelected(7);
        }
        else
        {
            runOnUiThread(() -> updateHotspots(newHotspots));
        }
    }

    @Override
    public void onRetryDelay(long cameraId)
    {
        // Sets busy so back finishes the activity during the reload, and ends the session before
        // reloading.
        busy = true;
        if (setupSession != null)
        {
            setupSession.start();
        }
        if (setupSession != null)
        {
            setupSession.stop();
        }

        // onErrorComplete turns a failed reload into completion, so onSdkSetupDone runs whether or
        // not the reload succeeds; it routes through onStepSelected, so the thread it completes on
        // does not matter.
        disposables.add(M2Application.getCameraManager().reloadCamera(cameraId).onErrorComplete()
                .subscribe(this::onSdkSetupDone));
    }

    private String lastSegment(String errorCode)
    {
        // The dot is escaped because split takes a regex; for example "2.a.2.6.6" gives "6", and a
        // code with no dot is returned whole.
        String[] splits = errorCode.split("\\.");
        return splits[splits.length - 1];
    }

    // Dotted SDK codes get a detailed message chosen by the failed request; other errors get a generic one
    private String buildErrorMessage(MobileSdkError error)
    {
        String errorCode = error.getSubcode();
        String requestType = lastSegment(errorCode);
        // Pattern.matches needs the whole subcode to fit: digits, a literal "a", then three
        // dot-separated numbers, the last optionally followed by lowercase letters, such as
        // "2.a.2.6.6".
        if (Pattern.matches("([0-9]+\\.a\\.[0-9]+\\.[0-9]+\\.[0-9]+[a-z]*)", errorCode))
        {
            switch (error.getCode())
            {
                // Code 5 leaves the switch and reaches the request-type check below.
                case 5:
                    break;
                case 6:
                    if (requestType.equals(MobileSdkError.RequestType.GET_FIRMWARE.value()))
                    {
                        return String.format(getString(R.string.BrabeVoWizardOldFirmwaredetailed), errorCode);
                    }
                    if (requestType.equals(MobileSdkError.RequestType.SIMS_CURRENT.value()))
                    {
                        return String.format(getString(R.string.BrabeVoWizardLockedSimdetailed), errorCode);
                    }
                    if (requestType.equals(MobileSdkError.RequestType.DEVICE_TYPES_A.value()))
                    {
                        return String.format(getString(R.string.BrabeVoWizardnotSupporteddetailed), errorCode);
                    }
                    return String.format(getString(R.string.WizardErrorCameraNeverComesOnlineMessage), errorCode);
                case 7:
                    if (requestType.equals(MobileSdkError.RequestType.SUBSCRIPTION_CAMERA_SLOTS_A.value()))
                    {
                        return String.format(getString(R.string.BrabeVoWizardnotEnoughSlotsdetailed), errorCode);
                    }
                    if (requestType.equals(MobileSdkError.RequestType.SUBSCRIPTION_CAPABILITIES_A.value()))
                    {
                        return String.format(getString(R.string.BrabeVoWizardnotSupporteddetailed), errorCode);
                    }
                    // A code 7 with any other request type also reaches the request-type check
                    // below.
                    break;
                case 8:
                    return String.format(getString(R.string.BrabeVoWizardAuthorizationErrordetailed), errorCode);
                case 14:
                    return String.format(getString(R.string.WizardErrorCameraNeverComesOnlineMessage), errorCode);
                default:
                    return String.format(getString(R.string.WizardErrorUnexpectedErrorMessage), errorCode);
            }
            // Only a failed POST_CAMERAS request gets the duplicate-resource text; other dotted
            // codes reaching this point get the generic message with the subcode.
            if (requestType.equals(MobileSdkError.RequestType.POST_CAMERAS.value()))
            {
                return getString(R.string.WizardErrorDuplicateResourceTitle) + "\n\n"
                        + String.format(getString(R.string.WizardErrorDuplicateResourceMessage), "2.a.2.5.20");
            }
            return String.format(getString(R.string.WizardErrorUnexpectedErrorMessage), errorCode);
        }

        // Subcodes that are not dotted are mapped by code alone.
        int messageId;
        switch (error.getCode())
        {
            case 1:
                messageId = R.string.FailedAddingCamera;
                break;
            case 3:
            case 6:
            case 7:
            case 15:
                // For these codes the raw subcode itself is used as the message text.
                return errorCode;
            case 5:
                return getString(R.string.WizardErrorDuplicateResourceTitle) + "\n\n"
                        + String.format(getString(R.string.WizardErrorDuplicateResourceMessage), "2.a.2.5.20");
            case 13:
                messageId = R.string.OopsWeCouldntFindCarrierConfiguration;
                break;
            case 14:
                messageId = R.string.OopsCameraIsOffline;
                break;
            default:
                messageId = R.string.SomethingWentWrong;
                break;
        }
        return getString(messageId);
    }

    private void commitScreen(Fragment fragment, @Nullable ImageView cameraImage, @Nullable View whiteBackground)
    {
        Fragment oldFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Transitions are set only from API 21 and only when a screen is being replaced, so the
        // very first commit has none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (oldFragment != null)
            {
                oldFragment.setExitTransition(new Slide(Gravity.LEFT));
                oldFragment.setAllowReturnTransitionOverlap(false);
                // With overlap disabled, the old screen finishes sliding out left before the new
                // one slides in from the right.
                oldFragment.setAllowEnterTransitionOverlap(false);

                Transition transition = new Slide(Gravity.RIGHT);
                fragment.setSharedElementReturnTransition(new WizardSteps());
                fragment.setSharedElementEnterTransition(new WizardSteps());
                fragment.setEnterTransition(transition);
                fragment.setAllowEnterTransitionOverlap(false);
                fragment.setAllowReturnTransitionOverlap(false);
            }
        }
        // The tag is the simple class name, which findFragmentByTag and isFragmentShowing rely on
        // to find screens.
        FragmentTransaction helper = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getTag());

        // Shared elements are added only when the outgoing screen supplied both views.
        if (cameraImage != null && whiteBackground != null)
        {
            try
            {
                helper
                        .addSharedElement(cameraImage, getString(R.string.camera_transition_name))
                        .addSharedElement(whiteBackground, getString(R.string.background_transition_name));
            }
            catch (IllegalArgumentException e)
            {
                // If a shared element cannot be added, the error is logged and the transaction is
                // still committed.
                AppLog.logWtf(TAG, "FragmentTransaction::addSharedElement()::Failed: " + e.getMessage());
            }
        }

        // commit runs asynchronously, so the container still holds the old screen right after this
        // call.
        helper.commit();
    }

    private boolean isCameraScreenShown()
    {
        // True while either the prepare screen or the troubleshoot prepare screen is showing;
        // updateHotspots uses it to decide whether to open the hotspot list.
        return isFragmentShowing(PrepareFragment.class.getSimpleName())
                || isFragmentShowing(TroubleshootPrepareFragment.class.getSimpleName());
    }

    private boolean isFragmentShowing(String fragmentName)
    {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // Compares the visible container fragment's tag, so it works only for screens added with
        // their simple class name as tag.
        return f != null && fragmentName.equals(f.getTag());
    }

    // Reuses the current screen's camera image and background as shared elements
    private void showScreenNow(int step)
    {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        ImageView cameraImage = null;
        View whiteBackground = null;
        // Screens that are not WizardFragment leave both views null, so commitScreen adds no
        // shared elements.
        if (f instanceof WizardFragment)
        {
            WizardFragment fragment = (WizardFragment) f;
            cameraImage = fragment.getCameraImageView();
            whiteBackground = fragment.getWhiteBackgroundView();
        }
        showScreen(step, cameraImage, whiteBackground);
    }

    private void showScreen(int step, @Nullable ImageView cameraImage, @Nullable View whiteBackground)
    {
        Fragment f;
        switch (step)
        {
            // Unlisted steps such as 16 and 17 also fall back to the start screen, whose continue
            // action goes to step 26.
            case 0:
            default:
                f = StartFragment
                        .newInstance()
                        .setOnContinue(this::showDefaultScreen);
                break;
            case 1:
                f = PrepareFragment
                        .newInstance()
                        .setOnContinue(this::startCameraSetup);
                break;
            case 2:
                f = createHotspotScreen();
                break;
            case 3:
                f = ProgressFragment.newInstance();
                break;
            case 4:
                // The flag set by onFinished diverts step 4 to step 24 and sends the null event
                // without showing the list; the flag stays set.
                if (troubleshootRequested)
                {
                    onStepSelected(24);
                    setupSession.handleEvent(null, deviceName);
                    return;
                }
                // The reset method reference is bound to the current session object when the
                // fragment is built, so a later new session is not the one reset.
                f = WifiListFragment
                        .newInstance(selectedOption, wifiNetworks, setupSession.getCarriers(selectedOption), isSingleCarrier())
                        .setWifiNetworkConsumer(this::onNetworkChosen)
                        .setWifiScanRunnable(setupSession::reset)
                        .setApnItemConsumer(this::connectToAccessPoint);
                break;
            case 5:
                // Option 2 always shows a fixed code 6 SIMS_CURRENT error with subcode
                // "2.a.2.6.6", which buildErrorMessage handles in its dotted branch, instead of
                // the stored error.
                if (selectedOption == 2)
                {
                    MobileSdkError err = ErrorFactory.buildError(MobileSdkError.ApiVersion.VERSION_2.value(), 6,
                            MobileSdkError.ModuleType.BRABEVO.value(), MobileSdkError.RequestType.SIMS_CURRENT.value(), "2.a.2.6.6");
                    f = FailureFragment.newInstance(
                            buildErrorMessage(err),
                            err.getDetailMessage());
                }
                else
                {
                    f = FailureFragment.newInstance(
                            buildErrorMessage(latestSdkError),
                            latestSdkError.getDetailMessage());
                }
                break;
            case 6:
                f = SuccessFragment.newInstance();
                break;
            case 7:
                f = NameEntryFragment
                        .newInstance()
                        .setNameConsumer(this::onRegionChosen);
                break;
            case 8:
                // Options 1 and 3 skip the password screen: the session is started and onFinished
                // picks the next step.
                if (selectedOption == 3 || selectedOption == 1)
                {
                    setupSession.start();
                    onFinished();
                    return;
                }
                f = WifiPasswordFragment
                        .newInstance(selectedNetwork)
                        .setPasswordConsumer(this::connectWithPassword);
                break;
            case 9:
                f = ConnectingMobileFragment.newInstance();
                break;
            case 10:
                f = ConnectionEstablishedFragment.newInstance(setupArgs.isTroubleshootNeeded());
                break;
            case 11:
                f = ConnectingWifiFragment.newInstance();
                break;
            case 12:
                f = MobileLockedFragment.newInstance();
                break;
            case 13:
                f = MobileDetectedFragment
                        .newInstance(setupSession.getCarriers(selectedOption))
                        .setOnAccessPointSelected(this::connectToAccessPoint);
                break;
            case 14:
                f = SelectCarrierFragment
                        .newInstance(selectedOption, setupSession.getCarriers(selectedOption))
                        .setApnConsumer(this::connectToAccessPoint);
                break;
            case 15:
                f = MobileSuccessFragment.newInstance();
                break;
            case 18:
                f = LedTroubleshootFragment.newInstance();
                break;
            case 19:
                f = TroubleshootPlacementFragment.newInstance();
                break;
            case 20:
                f = TroubleshootPrepareFragment
                        .newInstance()
                        .setPrepareRunnable(this::startCameraSetup);
                break;
            case 21:
                f = TroubleshootSolidRedSimFragment.newInstance();
                break;
            case 22:
                f = NoLedTroubleshootFragment.newInstance();
                break;
            case 23:
                f = TroubleshootSolidRedPlacementFragment.newInstance();
                break;
            case 24:
                f = ConnectionFoundFragment.newInstance();
                break;
            case 25:
                f = LocationFragment.newInstance();
                break;
            case 26:
                // Choosing a model starts the region flow with the chosen code.
                f = ModelSelectFragment.newInstance()
                        .setOnModelSelected(this::startRegionSetup);
                break;
            case 27:
                // The value entered on the MAC screen is passed to configureWifi together with the
                // device name.
                f = MacAddressFragment
                        .newInstance()
                        .setMacConsumer(this::sendRegionCode);
                break;
        }

        // Every step that does not return early ends here with a committed transaction.
        commitScreen(f, cameraImage, whiteBackground);
    }

    private void startRegionSetup(final String code)
    {
        // Set before the controller exists, so any hotspot callback it triggers already takes the
        // region path.
        regionSelected = true;

        Map<String, String> initialData = new HashMap<>();
        initialData.put("zoneId", String.valueOf(setupArgs.getZoneId()));
        initialData.put("modelRegion", code);

        // A new controller replaces any previous one; the server URL and a token provider that
        // fetches the token on demand are passed in.
        setupSession = SetupController.createWithBaseUrl(
                getApplicationContext(), this, createConfigProvider(), M2Application.getServerUrl());
        setupSession.applySettings(initialData);
    }

    private void startCameraSetup()
    {
        Map<String, String> initialData = new HashMap<>();
        // Troubleshooting targets an existing camera by id, while a new setup sends the zone id;
        // the two keys are never sent together.
        if (setupArgs.isTroubleshootNeeded())
        {
            initialData.put("cameraId", String.valueOf(setupArgs.getCameraId()));
        }
        else
        {
            initialData.put("zoneId", String.valueOf(setupArgs.getZoneId()));
        }

        setupSession = SetupController.createWithBaseUrl(
                getApplicationContext(), this, createConfigProvider(), M2Application.getServerUrl());
        setupSession.applySettings(initialData);
    }

    private void sendRegionCode(String code)
    {
        setupSession.configureWifi(code, deviceName);
    }

    private void connectWithPassword(String password)
    {
        busy = true;
        // A null password comes from onNetworkChosen for open networks.
        setupSession.handleEvent(selectedNetwork.withPassword(password), deviceName);
    }

    private void onRegionChosen(String name)
    {
        this.deviceName = name;
        // Region flow goes to MAC entry (27); otherwise to the network list (4).
        onStepSelected(regionSelected ? 27 : 4);
    }

    /**
     * Shared by the network list, mobile detected and carrier screens; the mobile connecting
     * screen (step 9) is requested before the event is sent.
     */
    private void connectToAccessPoint(AccessPointName accessPointName)
    {
        busy = true;
        accessPointSelected = true;
        onStepSelected(9);
        setupSession.handleEvent(accessPointName, deviceName);
    }

    private void connectToHotspot(CameraHotspot hotspot)
    {
        setupSession.connectHotspot(hotspot);
    }

    private AccessPointListFragment createHotspotScreen()
    {
        return AccessPointListFragment
                .newInstance(hotspots)
                .setHotspotConsumer(this::onHotspotChosen);
    }

    private void onHotspotChosen(CameraHotspot hotspot)
    {
        // The progress screen is requested first so later onProgress calls find a ProgressFragment
        // to update.
        onStepSelected(3);
        connectToHotspot(hotspot);
    }

    private void onSdkSetupDone()
    {
        // For example, an access point chosen with option 1 gives the mobile success screen (15),
        // while option 3 or no access point gives the plain success screen (6).
        onStepSelected(accessPointSelected && !(selectedOption == 3) ? 15 : 6);
    }

    private void updateHotspots(List<CameraHotspot> newHotspots)
    {
        // Refilled in place because an open AccessPointListFragment holds this same list.
        hotspots.clear();
        hotspots.addAll(newHotspots);
        Fragment f = getSupportFragmentManager()
                .findFragmentByTag(AccessPointListFragment.class.getSimpleName());
        if (f instanceof AccessPointListFragment)
        {
            ((AccessPointListFragment) f).setHotspots(hotspots);
        }
        else
        {
            // If the list is not shown and a prepare screen is, the first hotspot report opens the
            // list (step 2); on other screens hotspots are only stored.
            if (isCameraScreenShown())
            {
                onStepSelected(2);
            }
        }
    }

    private boolean isSingleCarrier()
    {
        // True only for options 1 or 3 with exactly one carrier whose access point list is not
        // null.
        if (!(selectedOption == 1 || selectedOption == 3))
        {
            return false;
        }

        if (setupSession.getCarriers(selectedOption).size() != 1)
        {
            return false;
        }
        Carrier carrier = (Carrier) setupSession.getCarriers(selectedOption).get(0);
        return carrier != null
                && carrier.getAccessPointNames() != null;
    }

    private void onNetworkChosen(WifiNetwork wifiNetwork)
    {
        selectedNetwork = wifiNetwork;
        String encryption = wifiNetwork.getEncryption();
        // Encryption "none", in any case, skips the password screen: step 11 is shown and the
        // connection starts with a null password.
        if (encryption.equalsIgnoreCase("none"))
        {
            onStepSelected(11);
            connectWithPassword(null);
        }
        else
        {
            onStepSelected(8);
        }
    }

    @NonNull
    private AccessTokenProvider createConfigProvider()
    {
        // The token is fetched again on every call instead of being captured once.
        return () -> M2Application.getAuthorizationManager().getUserAccessToken();
    }

    private void showFirstScreen(boolean troubleshootNeeded)
    {
        Fragment f;
        if (troubleshootNeeded)
        {
            // Troubleshooting starts on its own screen; the normal start screen continues to the
            // model screen (step 26).
            f = TroubleshootStartFragment.newInstance();
        }
        else
        {
            f = StartFragment
                    .newInstance()
                    .setOnContinue(this::showAddCameraScreen);
        }
        String tag = f.getClass().getSimpleName();
        // Added without transitions and allowing state loss; being the first back stack entry is
        // what makes back finish the activity here.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, f, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    private void showAddCameraScreen()
    {
        // Same as showDefaultScreen: both open the model selection screen (26).
        onStepSelected(26);
    }

    private void showDefaultScreen()
    {
        onStepSelected(26);
    }
}
