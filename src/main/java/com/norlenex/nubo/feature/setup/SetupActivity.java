/*
 * Runs a multi-step camera setup wizard on two stacked ViewFlippers: a top one for artwork and a
 * bottom one for each step's controls. Screens are addressed by even child positions, and screenId
 * sits on the odd position between two screens while a slide runs. WizardNavigator is the main way
 * to move: it updates the history stack, sets screenIndex and calls animateToNext, whose chain of
 * animation listeners resizes the bottom flipper, swaps children, builds the step's controller in
 * showScreen and finally sets backEnabled again. Intent extras choose the first screen, and three
 * SIM entry points jump straight to a screen without animation. Wifi broadcasts, an event bus
 * subscription and presenter callbacks feed connection state back in, steering reconnects, a
 * 30-second timeout and the success, waiting or failure screens.
 */
package com.norlenex.nubo.feature.setup;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActionBarActivity;
import com.norlenex.nubo.feature.nocameralinked.NoCameraLinkedActivity;
import com.norlenex.nubo.feature.setup.wifi.WifiConnectionListener;

import app.concurrent.ThreadPools;
import app.client.core.data.event.ConnectionState;
import app.client.core.data.event.bus.EventBusHolder;
import app.taldalio.device.Camera;
import app.taldalio.device.DeviceWifi;
import app.taldalio.device.Subscription;
import camera.sim.SimCard;
import d.m.a.g.k.c.g.login.LoginResultListener;
import app.log.AppLog;
import app.ui.animation.HeightAnimation;
import app.ui.events.ActionListener;
import d.m.a.i.v.callbacks.ConnectionCallbacks;
import app.ui.camerasetup.CameraConnection;
import app.ui.camerasetup.CameraConnectionImpl;
import app.setup.presenter.SetupPresenter;
import app.setup.presenter.SetupPresenterImpl;
import app.ui.history.HistoryStack;
import app.ui.history.ScreenHistoryStack;
import app.setup.nointernet.NoInternetController;
import app.modules.core.ui.features.setup.onboarding.ConnectingController;
import app.onboarding.screen.ConnectionController;
import app.onboarding.screen.ConnectionFailedController;
import app.onboarding.screen.DoneScreen;
import app.onboarding.screen.LoadingController;
import app.onboarding.screen.LoadingScreen;
import app.onboarding.screen.LookingForNuboController;
import app.onboarding.screen.NameScreen;
import app.onboarding.screen.NoOpScreen;
import app.onboarding.screen.PlacementScreen;
import app.onboarding.screen.RetryScreen;
import app.onboarding.screen.SetupSuccessWarningController;
import app.onboarding.screen.TooLongController;
import app.onboarding.screen.UnencryptedNetworkController;
import app.onboarding.screen.WifiPasswordController;
import app.setup.screen.ResultListener;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.sim.setup.CarrierDetectedController;
import app.sim.setup.CarrierNotDetectedController;
import app.sim.setup.CarrierNotesController;
import app.sim.setup.CarrierSuccessController;
import app.sim.setup.LockedSimController;
import app.sim.setup.NewSimDetectedController;
import app.sim.setup.SelectCarrierController;
import app.sim.setup.SimErrorController;
import app.ui.subscription.SubscriptionsScreen;
import app.ui.troubleshoot.CheckLedsController;
import app.ui.troubleshoot.TroubleshootBlinkingRedScreen;
import app.ui.troubleshoot.TroubleshootConnectionLostController;
import app.ui.troubleshoot.TroubleshootFaqController;
import app.ui.troubleshoot.TroubleshootPlacementScreen;
import app.ui.troubleshoot.TroubleshootSolidRedScreen;
import d.m.a.i.v.wifi.WifiConnectionHandler;
import app.util2.KeyboardUtils;
import app.util2.ViewAnimations;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;

public class SetupActivity extends BaseTrackedActionBarActivity implements ConnectionCallbacks {
    /**
     * Screen ids are child positions in both flippers and step by two. The odd position just after
     * or before an id is what screenId points at while a slide runs, and retry relies on the
     * spacing, adding two to reach the next step, e.g. 18 to 20.
     */
    public static final int SCREEN_PLACEMENT = 0;
    public static final int SCREEN_TROUBLESHOOT_PLACEMENT = 2;
    public static final int SCREEN_SUBSCRIPTION_TITLE = 4;
    public static final int SCREEN_SUBSCRIPTIONS = 6;
    public static final int SCREEN_CONNECTION_LOST = 8;
    public static final int SCREEN_LED_CHECK = 10;
    public static final int SCREEN_BLINKING_RED = 12;
    public static final int SCREEN_SOLID_RED = 14;
    public static final int SCREEN_TROUBLESHOOT_FAQ = 16;
    public static final int SCREEN_CONNECTION = 18;
    public static final int SCREEN_CONNECTING_STEP = 20;
    public static final int SCREEN_LOOKING_FOR_NUBO = 22;
    public static final int SCREEN_TOO_LONG = 24;
    public static final int SCREEN_CONNECTING = 26;
    public static final int SCREEN_NAME = 28;
    public static final int SCREEN_SETUP_NUBO = 30;
    public static final int SCREEN_UNENCRYPTED_NETWORK = 32;
    public static final int SCREEN_WIFI_PASSWORD = 34;
    public static final int SCREEN_MOBILE_SETUP = 36;
    public static final int SCREEN_MOBILE_CONFIRM = 38;
    public static final int SCREEN_CARRIER_FOUND = 40;
    public static final int SCREEN_CONNECTION_FAILED = 42;
    public static final int SCREEN_CONGRATS = 44;
    public static final int SCREEN_SUCCESS_WAIT = 46;
    public static final int SCREEN_NEW_SIM = 48;
    public static final int SCREEN_LOCKED_SIM = 50;
    public static final int SCREEN_CARRIER_NOT_DETECTED = 52;
    public static final int SCREEN_CARRIER_DETECTED = 54;
    public static final int SCREEN_SELECT_CARRIER = 56;
    public static final int SCREEN_SELECT_CARRIER_MANUAL = 58;
    public static final int SCREEN_SIM_ERROR = 60;
    public static final int SCREEN_SIM_ERROR_FIRMWARE = 62;
    public static final int SCREEN_SIM_SUCCESS = 64;
    public static final int SCREEN_CARRIER_NOTES = 66;
    /**
     * Not a screen. handleIntent compares it with the coming_from extra, where 2 selects the
     * camera-disconnected entry; it shares its value with SCREEN_TROUBLESHOOT_PLACEMENT.
     */
    public static final int SCREEN_WIFI_RECONNECT = 2;
    /**
     * Fade length of the LED overlay. SLIDE_DURATION_MS below is both the bottom resize length and
     * the delay before the overlay fades in, so the fade begins as the slide ends.
     */
    public static final int ANIMATION_DURATION_MS = 100;
    public static final int SLIDE_DURATION_MS = 300;
    private static final String TAG = "SetupActivity";
    private static final String EXTRA_COMING_FROM = "coming_from";
    /**
     * Delay used by scheduleTimeout before onSetupTimeout runs: 30000 ms, counted from getting
     * back onto the normal network.
     */
    public static final int SETUP_TIMEOUT_MS = 30000;
    /**
     * Phase flag for a transition. animateToNext clears it and SlideInEndListener sets it once the
     * bottom resize ends, so navigate, the background helpers and the overlay helpers each act in
     * only one half of the slide. It stays true after a slide settles.
     */
    private boolean isGlowing = false;
    /**
     * Whether the background picture is slid in. animateInBackground and animateOutBackground
     * check and flip it, so each slide runs once per visit.
     */
    private boolean isLedVisible = false;
    /**
     * screenIndex is the screen being moved to. screenId is what the flippers show: equal to
     * screenIndex once settled, and one off from it during a slide.
     */
    private int screenIndex = 0;
    private int screenId = 0;
    /**
     * Cleared when a navigator move starts and set again only when the second half of the top
     * slide ends, so back presses and further moves are ignored mid-transition.
     */
    private boolean backEnabled = true;
    private ViewFlipper topFlipper;
    private ImageView backgroundImage;
    private RelativeLayout topBackground;
    private ViewFlipper bottomFlipper;
    /**
     * Counts passes of the root global layout listener, which removes itself after its third pass.
     */
    private int layoutPassCount = 0;
    private ScrollView scrollView;
    private TextView titleView;
    /**
     * Screens to return to on back. pushHistory adds to it and goNext pops from it; onBackPressed
     * finishes or leaves when it is empty.
     */
    private HistoryStack<Integer> screenHistory;
    private ScreenNavigator navigator;
    private Toolbar toolbar;
    private View rootView;
    private View backButton;
    private NoInternetController noInternetView;
    /**
     * Only cleared, in goNext, when going back to a screen before the connecting step.
     */
    private List<DeviceWifi> subscriptions;
    private SetupPresenter presenter;
    private String email;
    private String password;
    private String selectedWifiSsid;
    /**
     * Entry code from the coming_from extra. handleIntent picks the first screen from it,
     * updateToolbarTitle forces the reconnect title for 2, and onBackPressed leaves to
     * NoCameraLinkedActivity for 5 and 6.
     */
    private int comingFrom;
    /**
     * Controller for the step on display; showScreen calls onDestroy on the previous one before
     * building the next.
     */
    private ScreenCallbacks currentScreen;
    private WifiConnectionListener wifiListener;
    private CameraConnection setupModel;
    /**
     * Bottom flipper height for the current slide, set in animateToNext; SlideInEndListener gives
     * the top flipper what is left of screenHeight.
     */
    private int targetHeight;
    /**
     * Scroll view height captured by the root layout listener; every height split is taken from
     * it.
     */
    private int screenHeight;
    /**
     * Used here only for the setup timeout, which is why cancelTimeout can remove everything
     * queued on it.
     */
    private Handler handler;
    /**
     * Set by the timeout callback handed to the wifi and mobile screens. Once true,
     * shouldShowReconnect stays false.
     */
    private boolean timedOut = false;
    /**
     * Set by the three direct SIM entry points, so reconnect handling stays off for flows that
     * skipped the connection steps.
     */
    private boolean wizardJumped;

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Tapping the mobile setup link jumps to the mobile branch chosen from the current SIM state.
     */
    private void onMobileSetupClick(View view) {
        chooseScreenFromSticky();
    }

    /**
     * Reacts to network state broadcasts from wifiListener. On the normal network, while reconnect
     * applies, setup resumes and the timeout is armed. On the camera's ad hoc network the timeout
     * is always cancelled, and setup is stopped only when reconnect does not apply.
     */
    private void onInternetConnectionChanged(WifiConnectionListener.ConnectionType connectionType) {
        AppLog.logWarning(TAG, "internetConnectionChanged() called with: " +
                "type = [" + connectionType + "]");
        switch (connectionType) {

            case NORMAL:
                if (shouldShowReconnect()) {
                    AppLog.logWarning(TAG, "internetConnectionChanged: " + "CONNECTING BACK TO NUBO WIFI");
                    // Armed before resuming, so onSetupTimeout moves on after 30 s unless an ad
                    // hoc connection cancels it first.
                    scheduleTimeout();
                    resumeSetup();
                }
                break;
            case NUBO_AD_HOC:
                if (!shouldShowReconnect()) {
                    AppLog.logWarning(TAG, "internetConnectionChanged: " + "CONNECTING BACK TO NORMAL WIFI");
                    stopSetup();
                }
                cancelTimeout();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after SETUP_TIMEOUT_MS unless cancelled. It jumps to SCREEN_CARRIER_FOUND through the
     * navigator, which pushes the current screen to history, and restarts the presenter.
     */
    private void onSetupTimeout() {
        navigator.setButtonVisible(SCREEN_CARRIER_FOUND);
        presenter.start();
    }

    /**
     * Chooses the mobile branch from the sticky SimCard event. "Auto" or "Confirmed" goes to
     * mobile setup, "OwnSimOldFirmware" to the firmware error, and "PinRequired" to the locked SIM
     * screen. Otherwise a carrier with exactly one access point name goes to carrier detected, and
     * any other count goes to manual selection.
     */
    private void chooseScreenFromSticky() {
        SimCard event = EventBusHolder.BUS.getStickyEvent(SimCard.class);
        if (event != null) {
            String status = event.getStatus();

            // equals is called on the literal, so a null status falls through to the access point
            // count check rather than failing here.
            if ("Auto".equals(status) || "Confirmed".equals(status)) {
                navigator.setButtonVisible(SCREEN_MOBILE_SETUP);
            } else if ("OwnSimOldFirmware".equals(status)) {
                navigator.setButtonVisible(SCREEN_SIM_ERROR_FIRMWARE);
            } else if ("PinRequired".equals(status)) {
                navigator.setButtonVisible(SCREEN_LOCKED_SIM);
            } else if (event.getCarrier().getAccessPointNames().length == 1) {
                navigator.setButtonVisible(SCREEN_CARRIER_DETECTED);
            } else {
                navigator.setButtonVisible(SCREEN_SELECT_CARRIER_MANUAL);
            }
        } else {
            // With no sticky SimCard event, the flow goes to plain mobile setup.
            navigator.setButtonVisible(SCREEN_MOBILE_SETUP);
        }
    }

    private void registerWifiReceiver() {
        // Registered in onStart and removed in onStop, so network changes are seen only while the
        // activity is started.
        registerReceiver(wifiListener, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    private void setConnectionType(String connectionType) {
        setupModel.setConnectionType(connectionType);
    }

    private void setMobileSetupVisible(boolean visible) {
        findViewById(R.id.mobile_setup_view).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the toolbar title for screenIndex. Coming-from code 2 overrides every title with the
     * reconnect text. Ids without a case, such as the LED check and red LED troubleshooting
     * screens, keep whatever title was set before.
     */
    private void updateToolbarTitle() {
        toolbar.setVisibility(View.VISIBLE);
        // Hidden first, so only the SCREEN_SETUP_NUBO branches can show the link again, and only
        // when setupModel reports it enabled.
        setMobileSetupVisible(false);
        if (comingFrom == 2) {
            titleView.setText(getString(R.string.Reconnect));
            if (screenIndex == SCREEN_SETUP_NUBO) {
                setMobileSetupVisible(setupModel.isEnabled());
            }
            return;
        }
        switch (screenIndex) {

            case SCREEN_PLACEMENT:
                titleView.setText(R.string.PlacementScreen);
                break;
            case SCREEN_TROUBLESHOOT_PLACEMENT:
                titleView.setText(R.string.PlacementScreen);
                break;
            case SCREEN_SUBSCRIPTION_TITLE:
                titleView.setText(R.string.Subscription);
                break;
            case SCREEN_SUBSCRIPTIONS:
                titleView.setText(R.string.SetUpNubo);
                break;
            case SCREEN_CONNECTION:
                titleView.setText(R.string.ConnectionLabel);
                break;
            case SCREEN_CONNECTING_STEP:
                titleView.setText(R.string.ConnectionLabel);
                break;
            case SCREEN_LOOKING_FOR_NUBO:
                titleView.setText(R.string.ConnectionLabel);
                break;
            case SCREEN_TOO_LONG:
                titleView.setText(R.string.ConnectionLabel);
                break;
            case SCREEN_CONNECTING:
                titleView.setText(R.string.ConnectionLabel);
                break;
            case SCREEN_NAME:
                titleView.setText(R.string.SetUpNubo);
                break;
            case SCREEN_SETUP_NUBO:
                titleView.setText(R.string.SetUpNubo);
                setMobileSetupVisible(setupModel.isEnabled());
                break;
            case SCREEN_UNENCRYPTED_NETWORK:
                titleView.setText(R.string.SetUpNubo);
                break;
            case SCREEN_WIFI_PASSWORD:
                titleView.setText(R.string.SetUpNubo);
                break;
            case SCREEN_CARRIER_FOUND:
                titleView.setText(getString(R.string.ConnectionFound));
                break;
            case SCREEN_CONNECTION_FAILED:
                titleView.setText(getString(R.string.ConnectionFailed));
                break;
            case SCREEN_CONGRATS:
                titleView.setText(R.string.Congratz);
                break;
            case SCREEN_SUCCESS_WAIT:
                titleView.setText(R.string.Congratz);
                break;

            case SCREEN_MOBILE_SETUP:
                titleView.setText(R.string.MobileNetworkSetupWizardTitle);
                break;
            case SCREEN_MOBILE_CONFIRM:
                titleView.setText(R.string.MobileNetworkSetupWizardTitle);
                break;
            case SCREEN_NEW_SIM:
                titleView.setText(R.string.NewSimDetected);
                break;
            case SCREEN_LOCKED_SIM:
                titleView.setText(R.string.BrabeVoWizardLockedSimtitle);
                break;
            case SCREEN_CARRIER_NOT_DETECTED:
                titleView.setText(R.string.ChooseCarrier);
                break;
            case SCREEN_CARRIER_DETECTED:
                titleView.setText(R.string.ChooseCarrier);
                break;
            case SCREEN_SELECT_CARRIER_MANUAL:
                titleView.setText(R.string.ChooseCarrier);
                break;
            case SCREEN_SELECT_CARRIER:
                titleView.setText(R.string.ChooseCarrier);
                break;
            case SCREEN_SIM_ERROR:
                titleView.setText(R.string.Error);
                break;
            case SCREEN_SIM_ERROR_FIRMWARE:
                titleView.setText(R.string.Error);
                break;
            case SCREEN_SIM_SUCCESS:
                titleView.setText(R.string.Success);
                break;
            case SCREEN_CARRIER_NOTES:
                titleView.setText(R.string.Success);
                break;
        }
    }

    /**
     * Records screenId before a forward move, while it still holds the settled screen. It leaves
     * out the connecting step, congratulations, success wait, connection failed and mobile
     * confirm, so back never lands on them.
     */
    private void pushHistory() {
        if (screenId == SCREEN_CONNECTING_STEP) {
            return;
        }
        if (screenId == SCREEN_CONGRATS) {
            return;
        }
        if (screenId == SCREEN_SUCCESS_WAIT) {
            return;
        }
        if (screenId == SCREEN_CONNECTION_FAILED) {
            return;
        }
        if (screenId == SCREEN_MOBILE_CONFIRM) {
            return;
        }
        screenHistory.push(screenId);
    }

    /**
     * Plays the background picture and LED overlay changes for screenIndex. It is called twice per
     * slide: once from ForwardAnimationListener with isGlowing false, and once from
     * SlideOutListener with it true. The helpers it calls each act in only one of those passes, so
     * slide-outs and dismissals happen first, and slide-ins and LED loops second.
     */
    private void navigate(boolean animationForward) {
        switch (screenIndex) {
            case SCREEN_CONNECTION_LOST:
                dismissGlowingAnimation();
                AppLog.logWarning(TAG, "CONNECTION LOST");
                // Going forward shows the first bounce frame at once; going back instead makes the
                // picture visible around the top out animation.
                if (animationForward) {
                    backgroundImage.setImageResource(R.drawable.bounce01);
                } else {
                    showImageAfterAnimation();
                }
                animateInBackground(animationForward);
                break;
            case SCREEN_CONNECTION:
                // Only this case checks isGlowing itself; the others rely on the guards inside the
                // helpers.
                if (isGlowing) {
                    animateInBackground(animationForward);
                    showGlowingAnimation(R.drawable.blinking_led_animation);
                }
                break;
            case SCREEN_LED_CHECK:
                animateInBackground(animationForward);
                showGlowingAnimation(R.drawable.glowing_led_animation);
                break;
            case SCREEN_CONNECTING_STEP:
                animateInBackground(animationForward);
                showGlowingAnimation(R.drawable.blinking_led_animation);
                break;
            case SCREEN_SETUP_NUBO:
            case SCREEN_MOBILE_SETUP:
            case SCREEN_CARRIER_FOUND:
                dismissGlowingAnimation();
                animateInBackground(animationForward);
                break;
            case SCREEN_BLINKING_RED:
            case SCREEN_SOLID_RED:
            case SCREEN_PLACEMENT:
            case SCREEN_TROUBLESHOOT_PLACEMENT:
            case SCREEN_SUBSCRIPTION_TITLE:
            case SCREEN_SUBSCRIPTIONS:
                dismissGlowingAnimation();
                animateOutBackground(animationForward);
                break;
            case SCREEN_LOOKING_FOR_NUBO:
                dismissGlowingAnimation();
                animateOutBackground(animationForward);
                break;
            case SCREEN_NEW_SIM:
            case SCREEN_LOCKED_SIM:
            case SCREEN_CARRIER_NOT_DETECTED:
            case SCREEN_CARRIER_DETECTED:
            case SCREEN_SELECT_CARRIER_MANUAL:
            case SCREEN_SIM_ERROR:
            case SCREEN_SIM_ERROR_FIRMWARE:
                animateOutBackground(animationForward);
                dismissGlowingAnimation();
                break;
            default:
                dismissGlowingAnimation();
                break;
        }
    }

    /**
     * Starts a two-phase slide to screenIndex. The top swap sets off a chain: SlideOutListener
     * shows the odd bottom child, and FlipperAnimationListener runs the resize. SlideInEndListener
     * then settles screenId and shows the target. FlipperAnimationListener fires again to swap the
     * top and build the controller, and SlideOutListener finally re-enables back.
     */
    private void animateToNext(boolean animationForward) {
        AppLog.logWarning(TAG, "animateToNext: " + animationForward + " " + screenIndex);
        isGlowing = false;
        updateToolbarTitle();
        int bottomHeight = bottomFlipper.getChildAt(screenIndex).getLayoutParams().height;
        // Negative layout heights are MATCH_PARENT or WRAP_CONTENT, so such a child takes the
        // scroll height minus the toolbar. A fixed child takes its height plus twice the top
        // padding, e.g. 400 px with 16 px padding gives 432.
        if (bottomHeight < 0) {
            targetHeight = screenHeight - toolbar.getLayoutParams().height;
        } else {
            targetHeight = bottomHeight + (bottomFlipper.getPaddingTop() * 2);
        }
        Animation bottomResize = new HeightAnimation(
                bottomFlipper,
                targetHeight,
                SLIDE_DURATION_MS,
                true
        );

        // applyAnimations replaces the top flipper's Animation objects, so it must run before the
        // listeners below are attached, or they would sit on discarded animations.
        applyAnimations(animationForward);

        if (animationForward) {
            bottomFlipper.setInAnimation(this, R.anim.in_from_right);
            bottomFlipper.setOutAnimation(this, R.anim.out_to_left);
            // From a settled even screen this makes screenId odd, e.g. 28 to 29.
            // FlipperAnimationListener uses that oddness to know it is in the first half.
            screenId++;
        } else {
            bottomFlipper.setInAnimation(this, R.anim.in_from_left);
            bottomFlipper.setOutAnimation(this, R.anim.out_to_right);
            // goNext first sets screenId two past the popped screen, so this lands on the odd
            // position just after it: popping 18 gives 20, then 19.
            screenId--;
        }
        topFlipper.getInAnimation().setAnimationListener(new SlideOutListener(animationForward));
        topFlipper.getOutAnimation().setAnimationListener(new ForwardAnimationListener(animationForward));
        bottomFlipper.getOutAnimation().setAnimationListener(new FlipperAnimationListener(bottomResize));
        bottomResize.setAnimationListener(new SlideInEndListener());
        // Changing the top child starts its in and out animations, which sets the listener chain
        // going.
        topFlipper.setDisplayedChild(screenId);
    }

    private void createWifiListener() {
        wifiListener = new WifiConnectionListener(
                type -> onInternetConnectionChanged(type)
        );
    }

    /**
     * Slides the background picture in from the side matching the direction. It acts only in the
     * second half of a slide and only when the picture is not already shown; fillAfter keeps it at
     * its end position.
     */
    private void animateInBackground(final boolean animationForward) {
        if (isLedVisible) {
            return;
        }
        if (!isGlowing) {
            return;
        }
        isLedVisible = true;
        backgroundImage.setVisibility(View.VISIBLE);
        final Animation inTopAnimation;
        if (animationForward) {
            inTopAnimation = AnimationUtils
                    .loadAnimation(this, R.anim.in_from_right);
        } else {
            inTopAnimation = AnimationUtils
                    .loadAnimation(this, R.anim.in_from_left);
        }
        inTopAnimation.setFillAfter(true);
        backgroundImage.startAnimation(inTopAnimation);
    }

    /**
     * Replaces the listener on the current top out animation, so the background picture is made
     * visible when that animation starts and when it ends, but only while screenId is
     * SCREEN_CONNECTION_LOST.
     */
    private void showImageAfterAnimation() {
        Animation outAnimation = topFlipper.getOutAnimation();
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (screenId == SCREEN_CONNECTION_LOST) {
                    backgroundImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (screenId == SCREEN_CONNECTION_LOST) {
                    backgroundImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Fades the LED overlay in with the given drawable, only in the second half of a slide. The
     * fade waits SLIDE_DURATION_MS, and when it ends the frame animation starts.
     */
    private void showGlowingAnimation(int drawableResourceId) {
        if (!isGlowing) {
            return;
        }
        AppLog.logWarning(TAG, "showGlowingAnimation: ");
        final ImageView glowingView = findViewById(R.id.activity_setup_glowing_animation_view);
        glowingView.setImageResource(drawableResourceId);
        View container = findViewById(R.id.activity_setup_glowing_animation_container);
        container.setVisibility(View.VISIBLE);
        container.animate()
                .alpha(1)
                .setDuration(ANIMATION_DURATION_MS)
                .setStartDelay(SLIDE_DURATION_MS)
                .setListener(new ViewAnimations.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The drawable is restarted from its first frame. One that is not an
                        // AnimationDrawable throws ClassCastException, which is logged, and the
                        // image stays static.
                        try {
                            glowingView.getDrawable().setVisible(true, true);
                            ((AnimationDrawable) glowingView.getDrawable()).start();
                        } catch (ClassCastException c) {
                            AppLog.logDebug(TAG, "showGlowingAnimation: " + c);
                        }
                    }
                }).start();
    }

    /**
     * Destroys the previous controller and builds the one for index. Each controller gets the root
     * view and, for most steps, the navigator; some also get setupModel, the selected SSID or the
     * timeout callback. Called once the bottom flipper shows the target, and from the direct entry
     * points.
     */
    private void showScreen(int index) {
        AppLog.logWarning("NEXT SCREEN", "" + index);
        if (currentScreen != null) {
            currentScreen.onDestroy();
        }
        switch (index) {
            case SCREEN_PLACEMENT:
                currentScreen = new PlacementScreen(
                        this,
                        rootView,
                        navigator,
                        new SubscriptionListener()
                );
                break;
            case SCREEN_TROUBLESHOOT_PLACEMENT:
                currentScreen = new TroubleshootPlacementScreen(
                        getApplicationContext(),
                        navigator,
                        rootView
                );
                break;
            case SCREEN_SUBSCRIPTIONS:
                currentScreen = new SubscriptionsScreen(
                        getApplicationContext(),
                        navigator,
                        rootView,
                        new SubscriptionListener()
                );
                break;
            case SCREEN_CONNECTION_LOST:
                new TroubleshootConnectionLostController(
                        this,
                        rootView,
                        navigator
                );
                break;
            case SCREEN_LED_CHECK:
                currentScreen = new CheckLedsController(
                        getApplicationContext(),
                        navigator,
                        rootView
                );
                break;
            case SCREEN_BLINKING_RED:
                new TroubleshootBlinkingRedScreen(
                        getApplicationContext(),
                        navigator,
                        rootView
                );
                break;
            case SCREEN_SOLID_RED:
                new TroubleshootSolidRedScreen(
                        getApplicationContext(),
                        navigator,
                        rootView
                );
                break;
            case SCREEN_TROUBLESHOOT_FAQ:
                new TroubleshootFaqController(
                        this,
                        rootView
                );
                break;
            case SCREEN_CONNECTION:
                currentScreen = new ConnectionController(
                        this,
                        navigator,
                        rootView
                );
                break;
            case SCREEN_LOOKING_FOR_NUBO:
                currentScreen = new LookingForNuboController(
                        this,
                        rootView,
                        navigator
                );
                break;
            case SCREEN_TOO_LONG:
                currentScreen = new TooLongController(
                        this,
                        rootView,
                        navigator
                );
                break;
            case SCREEN_CONNECTING:
                currentScreen = new ConnectingController(
                        this,
                        rootView,
                        navigator
                );
                break;
            case SCREEN_NAME:
                currentScreen = new NameScreen(
                        this,
                        rootView,
                        navigator
                );
                break;
            case SCREEN_UNENCRYPTED_NETWORK:
                // The connection type is set on setupModel before the controller is built; the
                // mobile setup case sets "Mobile" the same way.
                setConnectionType("Wifi");
                currentScreen = new UnencryptedNetworkController(
                        this,
                        rootView,
                        navigator,
                        selectedWifiSsid,
                        createTimeoutCallback()
                );
                break;
            case SCREEN_WIFI_PASSWORD:
                setConnectionType("Wifi");
                currentScreen = new WifiPasswordController(
                        this, rootView,
                        selectedWifiSsid,
                        navigator,
                        createTimeoutCallback()
                );
                break;
            case SCREEN_MOBILE_SETUP:
                setConnectionType("Mobile");
                currentScreen = new LoadingScreen(
                        rootView,
                        createTimeoutCallback(),
                        navigator
                );
                break;
            case SCREEN_MOBILE_CONFIRM:
                currentScreen = new RetryScreen(
                        rootView,
                        navigator
                );
                break;
            case SCREEN_CARRIER_FOUND:
                currentScreen = new LoadingController(
                        rootView
                );
                break;
            case SCREEN_CONNECTION_FAILED:
                currentScreen = new ConnectionFailedController(
                        getApplicationContext(),
                        rootView,
                        navigator
                );
                break;
            case SCREEN_CONGRATS:
                currentScreen = new DoneScreen(
                        getApplicationContext(),
                        rootView
                );
                break;
            case SCREEN_SUCCESS_WAIT:
                currentScreen = new SetupSuccessWarningController(
                        getApplicationContext(),
                        rootView
                );
                break;
            case SCREEN_NEW_SIM:
                currentScreen = new NewSimDetectedController(
                        rootView,
                        navigator,
                        setupModel
                );
                break;
            case SCREEN_LOCKED_SIM:
                currentScreen = new LockedSimController(
                        rootView,
                        navigator,
                        setupModel
                );
                break;
            case SCREEN_CARRIER_NOT_DETECTED:
                currentScreen = new CarrierNotDetectedController(
                        rootView,
                        navigator
                );
                break;
            case SCREEN_CARRIER_DETECTED:
                currentScreen = new CarrierDetectedController(
                        rootView,
                        navigator,
                        setupModel
                );
                break;
            case SCREEN_SELECT_CARRIER:
                // The two carrier selection ids share one controller and differ only in the last
                // argument, true for the manual entry.
                currentScreen = new SelectCarrierController(
                        rootView,
                        navigator,
                        setupModel,
                        false
                );
                break;
            case SCREEN_SELECT_CARRIER_MANUAL:
                currentScreen = new SelectCarrierController(
                        rootView,
                        navigator,
                        setupModel,
                        true
                );
                break;
            case SCREEN_SIM_ERROR:
                currentScreen = new SimErrorController(
                        rootView,
                        navigator
                );
                break;
            case SCREEN_SIM_ERROR_FIRMWARE:
                // Gets a NoOpScreen, so the lifecycle calls on currentScreen still have a target.
                currentScreen = new NoOpScreen();
                break;
            case SCREEN_SIM_SUCCESS:
                currentScreen = new CarrierSuccessController(
                        rootView,
                        navigator
                );
                break;
            case SCREEN_CARRIER_NOTES:
                currentScreen = new CarrierNotesController(
                        rootView,
                        navigator
                );
                break;
        }
    }

    /**
     * Builds the launch intent; handleIntent reads the coming_from code back in onCreate to pick
     * the first screen.
     */
    public static Intent createIntent(Context context, int comingFrom) {
        Intent intent = new Intent(context, SetupActivity.class);
        intent.putExtra(EXTRA_COMING_FROM, comingFrom);
        return intent;
    }

    /**
     * Adds CAMERA_ID, which initPresenter reads with -1 meaning none, so the presenter starts with
     * that camera and its subscription.
     */
    public static Intent createIntentWithCamera(Context context, int comingFrom, long cameraId) {
        Intent intent = createIntent(context, comingFrom);
        intent.putExtra("CAMERA_ID", cameraId);
        return intent;
    }

    /**
     * Jumps straight to the locked SIM screen without animation. Both flippers and both indexes
     * are set directly, back is hidden, wizardJumped turns off reconnect handling, and the bottom
     * flipper takes the target child's layout height.
     */
    private void gotoPinRequired() {
        wizardJumped = true;
        backButton.setVisibility(View.GONE);
        showScreen(SCREEN_LOCKED_SIM);
        topFlipper.setDisplayedChild(SCREEN_LOCKED_SIM);
        bottomFlipper.setDisplayedChild(SCREEN_LOCKED_SIM);
        screenId = SCREEN_LOCKED_SIM;
        screenIndex = SCREEN_LOCKED_SIM;
        bottomFlipper.getLayoutParams().height = bottomFlipper.getChildAt(SCREEN_LOCKED_SIM).getLayoutParams().height;
    }

    /**
     * Picks top flipper animations and back button visibility for screenIndex, after first
     * resetting to a forward slide with back shown. Mobile setup, SIM success and carrier notes
     * hide back. Congratulations and success wait hide back, fade out and drop the new top in.
     * Connection lost changes only when going back, and mobile confirm uses do_nothing both ways.
     */
    private void applyAnimations(boolean animationForward) {

        topFlipper.setOutAnimation(this, R.anim.out_to_left);
        topFlipper.setInAnimation(this, R.anim.in_from_right);
        backButton.setVisibility(View.VISIBLE);
        switch (screenIndex) {
            case SCREEN_MOBILE_SETUP:
            case SCREEN_SIM_SUCCESS:
            case SCREEN_CARRIER_NOTES:
                backButton.setVisibility(View.GONE);
                topFlipper.setOutAnimation(this, animationForward ? R.anim.out_to_left : R.anim.out_to_right);
                topFlipper.setInAnimation(this, animationForward ? R.anim.in_from_right : R.anim.in_from_left);
                break;
            case SCREEN_CONGRATS:
            case SCREEN_SUCCESS_WAIT:
                backButton.setVisibility(View.GONE);
                topFlipper.setOutAnimation(this, R.anim.fade_out);
                topFlipper.setInAnimation(this, R.anim.in_from_top);
                break;
            case SCREEN_CONNECTION_LOST:
                if (!animationForward) {
                    topFlipper.setOutAnimation(this, R.anim.out_to_right);
                    topFlipper.setInAnimation(this, R.anim.in_from_left);
                    showImageAfterAnimation();
                }
                break;
            case SCREEN_MOBILE_CONFIRM:
                topFlipper.setOutAnimation(this, R.anim.do_nothing);
                topFlipper.setInAnimation(this, R.anim.do_nothing);
                break;
            default:
                // For example, one screen in history before finishFlow shows the back button;
                // after finishFlow it stays hidden until reset.
                boolean connectionLost = screenHistory.size() > 0 && navigator.canGoBack();
                backButton.setVisibility(connectionLost ? View.VISIBLE : View.GONE);
                topFlipper.setOutAnimation(this, animationForward ? R.anim.out_to_left : R.anim.out_to_right);
                topFlipper.setInAnimation(this, animationForward ? R.anim.in_from_right : R.anim.in_from_left);
                break;
        }
    }

    /**
     * Same direct jump as gotoPinRequired, to the new SIM screen.
     */
    private void gotoNewSim() {
        wizardJumped = true;
        backButton.setVisibility(View.GONE);
        showScreen(SCREEN_NEW_SIM);
        topFlipper.setDisplayedChild(SCREEN_NEW_SIM);
        bottomFlipper.setDisplayedChild(SCREEN_NEW_SIM);
        screenId = SCREEN_NEW_SIM;
        screenIndex = SCREEN_NEW_SIM;
        bottomFlipper.getLayoutParams().height = bottomFlipper.getChildAt(SCREEN_NEW_SIM).getLayoutParams().height;
    }

    /**
     * Fades the LED overlay out and stops its frame animation. It acts only in the first half of a
     * slide, when isGlowing is false.
     */
    private void dismissGlowingAnimation() {
        if (isGlowing) {
            return;
        }
        AppLog.logWarning(TAG, "dismissCameraWithGlowingAnimation: ");
        findViewById(R.id.activity_setup_glowing_animation_container).
                animate().
                alpha(0).
                setDuration(ANIMATION_DURATION_MS).
                setListener(new ViewAnimations.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ImageView glowingView = findViewById(R.id.activity_setup_glowing_animation_view);
                        try {
                            glowingView.getDrawable().setVisible(false, true);
                            ((AnimationDrawable) glowingView.getDrawable()).stop();
                        } catch (ClassCastException c) {
                            AppLog.logDebug(TAG, "showGlowingAnimation: " + c);
                        }
                    }
                }).
                start();
    }

    /**
     * Direct jump to manual carrier selection. The sticky SimCard is copied into setupModel before
     * showScreen builds the controller with that model.
     */
    private void gotoChooseCarrier() {
        wizardJumped = true;
        SimCard event = EventBusHolder.BUS.getStickyEvent(SimCard.class);
        if (event != null) {
            setupModel.setSimCard(event);
        }
        backButton.setVisibility(View.GONE);
        showScreen(SCREEN_SELECT_CARRIER_MANUAL);
        topFlipper.setDisplayedChild(SCREEN_SELECT_CARRIER_MANUAL);
        bottomFlipper.setDisplayedChild(SCREEN_SELECT_CARRIER_MANUAL);
        screenId = SCREEN_SELECT_CARRIER_MANUAL;
        screenIndex = SCREEN_SELECT_CARRIER_MANUAL;
        bottomFlipper.getLayoutParams().height = bottomFlipper.getChildAt(SCREEN_SELECT_CARRIER_MANUAL).getLayoutParams().height;
    }

    /**
     * Slides the background picture out toward the direction of travel, only in the first half of
     * a slide and only if it is shown. It clears isLedVisible so a later slide-in can run.
     */
    private void animateOutBackground(boolean animationForward) {
        if (!isLedVisible) {
            return;
        }
        if (isGlowing) {
            return;
        }
        isLedVisible = false;
        Animation inTopAnimation;
        if (animationForward) {
            inTopAnimation = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
        } else {
            inTopAnimation = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
        }
        inTopAnimation.setFillAfter(true);
        backgroundImage.startAnimation(inTopAnimation);
    }

    /**
     * Sets the reconnecting message and wraps the no-internet container; while that view reports
     * visible, onBackPressed does nothing.
     */
    private void setupNoInternetView() {
        View noInternetViewContainer = findViewById(R.id.activity_setup_no_internet_connection);
        TextView messageView = noInternetViewContainer.findViewById(R.id.layout_no_internet_connection_text);
        messageView.setText(R.string.PleaseBePatientWhileReconnecting);
        noInternetView = new NoInternetController(
                getApplicationContext(),
                noInternetViewContainer
        );
    }

    /**
     * Builds the presenter over setupModel. A CAMERA_ID extra other than -1 also stores the id on
     * setupModel and gives the presenter that camera and its subscription from the application's
     * managers.
     */
    private void initPresenter() {
        presenter = new SetupPresenterImpl(
                setupModel,
                new WifiConnectionHandler(getApplicationContext())
        );
        Intent startIntent = getIntent();
        long cameraId = startIntent.getLongExtra("CAMERA_ID", -1);
        if (cameraId != -1) {
            setupModel.setCameraId(cameraId);
            Camera camera = M2Application.getCameraManager().getCameraById(cameraId);
            Subscription subscription
                    = M2Application.getSubscriptionRepository().findByCameraId(cameraId);
            presenter.setCamera(camera);
            presenter.setSubscription(subscription);
        }
    }

    /**
     * Binds the layout and installs two global layout listeners that size the flippers from the
     * scroll view height, then wires the mobile link and the no-internet view.
     */
    private void bindViews() {
        rootView = findViewById(R.id.id_parent_setup);
        scrollView = findViewById(R.id.activity_setup_scroll_view);
        topFlipper = findViewById(R.id.id_setup_flipper_top);
        topBackground = findViewById(R.id.id_background_top_flipper);
        backgroundImage = findViewById(R.id.id_pic_background);
        bottomFlipper = findViewById(R.id.id_setup_flipper_bottom);
        toolbar = findViewById(R.id.toolbar_setup);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        backButton = toolbar.findViewById(R.id.activity_setup_back_button);
        backButton.setOnClickListener(
                view -> onBackButtonClick(view)
        );
        // Splits the scroll height between the flippers: the bottom gets its current child's
        // height plus padding, and the top gets the rest. It runs for three passes because sizes
        // set through layout params show up in getHeight only after a later layout.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layoutPassCount++;
                        screenHeight = scrollView.getHeight();
                        scrollView.getLayoutParams().height = screenHeight;
                        scrollView.getChildAt(0).getLayoutParams().height = screenHeight;
                        int height = bottomFlipper.getCurrentView().getHeight() +
                                bottomFlipper.getPaddingBottom() +
                                bottomFlipper.getPaddingTop();
                        // A bottom child that fills the whole scroll height would leave nothing
                        // for the top, so the toolbar height is taken off it.
                        if (height == screenHeight) {
                            height = (int) (height - getResources().getDimension(R.dimen.height_toolbar));
                        }
                        bottomFlipper.getLayoutParams().height = height;
                        bottomFlipper.getCurrentView().invalidate();
                        bottomFlipper.requestLayout();
                        // getHeight still returns the size from before the requestLayout above;
                        // the next pass picks up the new one.
                        int topHeight = screenHeight - bottomFlipper.getHeight();
                        topFlipper.getLayoutParams().height = topHeight;
                        topBackground.getLayoutParams().height = topHeight;
                        topFlipper.requestLayout();
                        // Removes itself after the third call, as layoutPassCount is never reset.
                        if (layoutPassCount > 2) {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );

        bottomFlipper.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        AppLog.logWarning(
                                TAG, "onGlobalLayout() called with: " +
                                        "" + scrollView.getHeight() +
                                        "  " + toolbar.getHeight());
                        // One-shot: sizes the SCREEN_LOOKING_FOR_NUBO child to the scroll height
                        // less the toolbar and the flipper's padding, using sizes measured in the
                        // first layout.
                        View welcome = bottomFlipper.getChildAt(SCREEN_LOOKING_FOR_NUBO);
                        welcome.getLayoutParams().height = scrollView.getMeasuredHeight() -
                                toolbar.getMeasuredHeight() -
                                bottomFlipper.getPaddingTop() -
                                bottomFlipper.getPaddingBottom();
                        bottomFlipper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );

        findViewById(R.id.mobile_setup_view).setOnClickListener(
                view -> onMobileSetupClick(view)
        );

        setupNoInternetView();
    }

    /**
     * Handed to the wifi password, unencrypted network and mobile setup screens; invoking it marks
     * the flow timed out and restarts the presenter.
     */
    private ActionListener createTimeoutCallback() {
        return () -> markTimedOut();
    }

    private void scheduleTimeout() {
        handler.postDelayed(
                () -> onSetupTimeout(),
                SETUP_TIMEOUT_MS
        );
    }

    private void cancelTimeout() {
        // A null token removes every pending runnable and message on handler, which here is only
        // the timeout.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered; it is logged,
     * so unregistering twice or before registering does not crash.
     */
    private void unregisterSafely(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException i) {
                AppLog.logDebug(TAG, i.toString());
            }
        }
    }

    private void unregisterWifiReceiver() {
        unregisterSafely(wifiListener);
    }

    /**
     * True only while no timeout has fired, no direct SIM jump happened, and screenId is at the
     * connecting step (20) or later. It gates reconnect handling in the network listener and in
     * onStart.
     */
    private boolean shouldShowReconnect() {
        return !timedOut && !wizardJumped && screenId >= SCREEN_CONNECTING_STEP;
    }

    /**
     * Runs posted from scrollDown; hides the keyboard and resets any bottom flipper translation.
     */
    private void scrollToBottom() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        KeyboardUtils.setKeyboardVisible(false, scrollView);
        KeyboardUtils.hideKeyboard(this);
        bottomFlipper.setTranslationY(0);
    }

    /**
     * Once timed out, network changes no longer resume or stop setup.
     */
    private void markTimedOut() {
        timedOut = true;
        presenter.start();
    }

    private void gotoConnectionFailed() {
        navigator.setButtonVisible(SCREEN_CONNECTION_FAILED);
    }

    private void gotoCongrats() {
        navigator.setButtonVisible(SCREEN_CONGRATS);
    }

    private void gotoSuccessWait() {
        navigator.setButtonVisible(SCREEN_SUCCESS_WAIT);
    }

    /**
     * Returns without calling the listener when email or password has not been set; otherwise logs
     * in through the authorization manager, which reports to listener.
     */
    public void loadSubscription(LoginResultListener listener) {
        if (email == null || password == null) {
            return;
        }
        M2Application.getAuthorizationManager().login(email, password, listener);
    }

    public void resumeSetup() {
        presenter.startWifiSetup();
    }

    public void stopSetup() {
        presenter.stopWifiSetup();
    }

    public void setCameraName(String name) {
        presenter.setCameraName(name);
    }

    public void setCameraSerialNumber(String serialNumber) {
        presenter.setCameraSerialNumber(serialNumber);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setWifiSsid(String selectedWifiSSID) {
        selectedWifiSsid = selectedWifiSSID;
    }

    /**
     * Presenter success callback. It goes to congratulations only while the current screen is
     * below SCREEN_CONNECTION_FAILED (42), so a late callback does not move a flow already on a
     * result or SIM screen. The navigation is run on the main thread.
     */
    @Override
    public void onSuccess() {
        if (navigator.getCurrentScreen() < SCREEN_CONNECTION_FAILED) {
            ThreadPools.runOnMainThread(
                    () -> gotoCongrats()
            );
        }
    }

    /**
     * Maps the coming_from code to a start. 1, 4, 6 and 10 restart from placement; 2 opens
     * connection lost; 5 restarts with back hidden; 7, 8 and 9 jump to new SIM, locked SIM and
     * manual carrier selection. A missing extra gives 0, and 0 or any other code changes nothing
     * here.
     */
    public void handleIntent(Intent intent) {
        comingFrom = intent.getIntExtra(EXTRA_COMING_FROM, 0);
        switch (comingFrom) {
            case 1:
                restartFromStart();
                break;
            case SCREEN_WIFI_RECONNECT:
                gotoCameraDisconnected();
                break;
            case 4:
                restartFromStart();
                break;
            case 5:
                restartWithBackHidden();
                break;
            case 6:
                restartFromStart();
                break;
            case 7:
                gotoNewSim();
                break;
            case 8:
                gotoPinRequired();
                break;
            case 9:
                gotoChooseCarrier();
                break;
            case 10:
                restartFromStart();
                break;
        }
    }

    public void connectToWifi(int networkId) {
        presenter.connectToNuboWifi(networkId);
    }

    /**
     * Shows placement on both flippers without animation, sets the bottom height from that child,
     * refreshes the title, runs navigate for placement and builds its controller.
     */
    public void restartFromStart() {
        screenId = 0;
        screenIndex = 0;
        topFlipper.setDisplayedChild(screenIndex);
        bottomFlipper.setDisplayedChild(screenId);
        bottomFlipper.getLayoutParams().height = bottomFlipper.getChildAt(screenId).getLayoutParams().height;
        updateToolbarTitle();
        // During onCreate isGlowing is still false, so this only slides the background out and
        // fades the overlay if they were showing.
        navigate(true);
        showScreen(screenId);
    }

    /**
     * Presenter failure callback: same guard as onSuccess, leading to the success-wait screen.
     */
    @Override
    public void onFailure() {
        if (navigator.getCurrentScreen() < SCREEN_CONNECTION_FAILED) {
            ThreadPools.runOnMainThread(
                    () -> gotoSuccessWait()
            );
        }
    }

    /**
     * Restart for coming-from code 5; back is hidden after restartFromStart has set up the screen.
     */
    public void restartWithBackHidden() {
        restartFromStart();
        backButton.setVisibility(View.GONE);
    }

    /**
     * Posting to scrollView defers the scroll until queued layout work is done.
     */
    public void scrollDown() {
        scrollView.post(
                () -> scrollToBottom()
        );
    }

    public int getComingFrom() {
        return comingFrom;
    }

    /**
     * Direct jump to connection lost for coming-from code 2. Unlike the SIM jumps, it leaves the
     * back button and wizardJumped alone, and marks the background picture as shown so the next
     * slide can move it out.
     */
    public void gotoCameraDisconnected() {
        showScreen(SCREEN_CONNECTION_LOST);
        topFlipper.setDisplayedChild(SCREEN_CONNECTION_LOST);
        bottomFlipper.setDisplayedChild(SCREEN_CONNECTION_LOST);
        screenId = SCREEN_CONNECTION_LOST;
        screenIndex = SCREEN_CONNECTION_LOST;
        bottomFlipper.getLayoutParams().height = bottomFlipper.getChildAt(SCREEN_CONNECTION_LOST).getLayoutParams().height;
        backgroundImage.setVisibility(View.VISIBLE);
        isLedVisible = true;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getWifiSsid() {
        return selectedWifiSsid;
    }

    /**
     * Opens NoCameraLinkedActivity in a fresh task, clearing the current one, with a slide in from
     * the left.
     */
    public void openNoCameraLinked() {
        currentScreen = null;
        Intent intent = new Intent(this, NoCameraLinkedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
    }

    /**
     * Back is ignored mid-transition and while the no-internet view shows. With empty history,
     * coming-from 5 or 6 leads to NoCameraLinkedActivity and any other code finishes.
     * Congratulations and success wait swallow back; otherwise goNext pops history and slides
     * backward.
     */
    @Override
    public void onBackPressed() {
        if (!backEnabled) {
            return;
        }
        if (noInternetView != null && noInternetView.isVisible()) {
            return;
        }
        if (screenHistory.size() == 0) {
            if (comingFrom == 6 || comingFrom == 5) {
                openNoCameraLinked();
            } else {
                currentScreen = null;
                finish();
            }
        } else {
            if (screenId == SCREEN_CONGRATS) {
                return;
            }
            if (screenId == SCREEN_SUCCESS_WAIT) {
                return;
            }
            navigator.goNext();
        }
    }

    /**
     * Order matters: the presenter needs setupModel, handleIntent needs bound views and the
     * navigator, and the wifi listener must exist before onStart registers it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        screenHistory = new ScreenHistoryStack();
        navigator = new WizardNavigator();
        setupModel = new CameraConnectionImpl();
        handler = new Handler();
        subscriptions = new ArrayList<>();
        initPresenter();
        bindViews();
        handleIntent(getIntent());
        updateToolbarTitle();
        createWifiListener();
    }

    /**
     * Stops wifi setup when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSetup();
    }

    /**
     * Event bus handler, active between onResume and onPause. At the connecting step or later it
     * starts the serial fetch and leaves the no-internet view alone; earlier it cancels serial
     * retries and refreshes that view.
     */
    @Subscribe
    public void onInternetConnectionEvent(ConnectionState event) {
        if (screenId >= SCREEN_CONNECTING_STEP) {
            presenter.startSerialFetch();
            return;
        }
        if (noInternetView == null) {
            return;
        }
        presenter.cancelSerialRetry();
        noInternetView.loadStatus();
    }

    /**
     * A relaunch carrying a data URI navigates forward to placement, pushing the current screen to
     * history.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {
            navigator.setButtonVisible(SCREEN_PLACEMENT);
        }
    }

    /**
     * Unregistering here pairs with the register in onResume, so events arrive only while resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBusHolder.BUS.unregister(this);
        if (currentScreen != null) {
            currentScreen.onShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHolder.BUS.register(this);
        if (currentScreen != null) {
            currentScreen.onHide();
        }
    }

    /**
     * Attaches the presenter and listens for network changes while started; if reconnect applies,
     * wifi setup resumes right away.
     */
    @Override
    public void onStart() {
        super.onStart();
        presenter.attach(this);
        registerWifiReceiver();
        if (shouldShowReconnect()) {
            resumeSetup();
        }
    }

    /**
     * Detaches the presenter, drops the receiver and cancels serial retries, pairing with onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        presenter.detach();
        unregisterWifiReceiver();
        presenter.cancelSerialRetry();
    }

    /**
     * Presenter cancel callback: same guard as onSuccess, leading to connection failed.
     */
    @Override
    public void onCancel() {
        if (navigator.getCurrentScreen() < SCREEN_CONNECTION_FAILED) {
            ThreadPools.runOnMainThread(
                    () -> gotoConnectionFailed()
            );
        }
    }

    /**
     * Given to the placement and subscriptions screens; passes the subscription chosen there to
     * the presenter.
     */
    public class SubscriptionListener implements ResultListener {
        private SubscriptionListener() {
        }

        @Override
        public void onResult(Subscription subscription) {
            AppLog.logWarning(TAG, "setSubscription() called with: subscription = [" + subscription + "]");
            presenter.setSubscription(subscription);
        }
    }

    /**
     * Listener on the bottom height animation started by FlipperAnimationListener in the first
     * half of a slide.
     */
    public class SlideInEndListener implements Animation.AnimationListener {
        private SlideInEndListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The top flipper takes whatever height the bottom does not, so together they fill
            // screenHeight.
            int topHeight = screenHeight - targetHeight;
            topFlipper.getLayoutParams().height = topHeight;
            topBackground.getLayoutParams().height = topHeight;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Marks the second half: screenId settles on screenIndex, and the posted swap shows
            // the target bottom child, which fires FlipperAnimationListener again, now with an
            // even screenId.
            isGlowing = true;
            screenId = screenIndex;
            bottomFlipper.post(
                    this::showScreenNow
            );
            scrollDown();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        private void showScreenNow() {
            bottomFlipper.setDisplayedChild(screenIndex);
        }
    }

    /**
     * Listener on the top flipper's out animation for the first swap; when it starts, navigate
     * runs its first-half pass.
     */
    public class ForwardAnimationListener implements Animation.AnimationListener {
        private boolean forward;

        public ForwardAnimationListener(boolean animationForward) {
            forward = animationForward;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (!isGlowing) {
                navigate(forward);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Listener on the top flipper's in animation, fired on both top swaps. In the first half its
     * end shows the odd bottom child. In the second half its start runs navigate and its end
     * re-enables back.
     */
    public class SlideOutListener implements Animation.AnimationListener {
        private boolean forward;

        public SlideOutListener(boolean animationForward) {
            forward = animationForward;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (isGlowing) {
                navigate(forward);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (isGlowing) {
                backEnabled = true;
            } else {
                // The second top swap then runs with a do_nothing out animation that carries no
                // ForwardAnimationListener, so navigate is not run from it again.
                topFlipper.setOutAnimation(SetupActivity.this, R.anim.do_nothing);
                bottomFlipper.post(
                        this::showCurrentScreen
                );
            }
        }

        private void showCurrentScreen() {
            bottomFlipper.setDisplayedChild(screenId);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Listener on the bottom flipper's out animation, fired on both bottom swaps. An odd screenId
     * means the first swap, which starts the height animation. An even one means
     * SlideInEndListener has settled, so the top shows the target and showScreen builds its
     * controller.
     */
    public class FlipperAnimationListener implements Animation.AnimationListener {
        private Animation animation;

        public FlipperAnimationListener(Animation animation) {
            this.animation = animation;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (screenId % 2 != 0) {
                bottomFlipper.post(
                        this::restartBottomAnimation
                );
            } else {
                topFlipper.post(
                        this::showTopScreen
                );
                showScreen(screenIndex);
            }
        }

        private void restartBottomAnimation() {
            bottomFlipper.startAnimation(animation);
        }

        private void showTopScreen() {
            topFlipper.setDisplayedChild(screenIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * ScreenNavigator given to the controllers. goNext moves back through history, retry steps to
     * the next id and setButtonVisible jumps forward to a given id; the other methods edit history
     * or the enabled flag. Forward moves check only backEnabled, while goNext also needs
     * navigationEnabled.
     */
    public class WizardNavigator implements ScreenNavigator {
        private boolean navigationEnabled = true;

        private WizardNavigator() {
        }

        private void animateBackward() {
            animateToNext(false);
        }

        private void animateForwardOnUi() {
            animateToNext(true);
        }

        private void animateForwardAfterJump() {
            animateToNext(true);
        }

        /**
         * Moves backward: pops the last screen, finishes on a negative id, and slides back.
         * Popping 18 sets screenId to 20, so the slide passes through 19. Popping a screen before
         * the connecting step also stops wifi setup and clears subscriptions.
         */
        @Override
        public void goNext() {
            KeyboardUtils.hideKeyboard(SetupActivity.this);
            if (!backEnabled || !navigationEnabled) {
                return;
            }
            backEnabled = false;
            screenIndex = screenHistory.pop();
            if (screenIndex < 0) {
                finish();
                return;
            }
            screenId = screenIndex + 2;
            if (screenIndex < SCREEN_CONNECTING_STEP || screenIndex == SCREEN_LED_CHECK) {
                stopSetup();
                subscriptions.clear();
            }
            runOnUiThread(
                    this::animateBackward
            );
        }

        /**
         * Read by applyAnimations to decide whether back is shown.
         */
        @Override
        public boolean canGoBack() {
            return navigationEnabled;
        }

        /**
         * Trims history through popAllBefore with the given value; an empty stack is logged rather
         * than thrown.
         */
        @Override
        public void setProgress(int progress) {
            try {
                screenHistory.popAllBefore(progress);
            } catch (EmptyStackException e) {
                AppLog.logError(TAG, "setPreviousScreen: ", e);
            }
        }

        /**
         * Drops the most recent history entry, logging if there is none; it does not touch the
         * keyboard.
         */
        @Override
        public void hideKeyboard() {
            try {
                screenHistory.pop();
            } catch (EmptyStackException e) {
                AppLog.logDebug(TAG, "removeLastFromHistory: " + e.toString());
            }
        }

        /**
         * Pushes the given id onto history, so a later goNext returns to it.
         */
        @Override
        public void setTitle(int progress) {
            screenHistory.push(progress);
        }

        /**
         * Blocks goNext until reset, and keeps back hidden in the default case of applyAnimations.
         */
        @Override
        public void finishFlow() {
            navigationEnabled = false;
        }

        /**
         * During a slide this is the odd in-between value, so onSuccess, onFailure and onCancel
         * compare against that.
         */
        @Override
        public int getCurrentScreen() {
            return screenId;
        }

        /**
         * Advances to the next screen id: it pushes the current one, adds two to screenIndex and
         * slides forward, e.g. 28 to 30. Ignored mid-transition.
         */
        @Override
        public void retry() {
            if (!backEnabled) {
                return;
            }
            backEnabled = false;
            pushHistory();
            screenIndex += 2;
            runOnUiThread(
                    this::animateForwardOnUi
            );
        }

        /**
         * Jumps forward to any screen id, pushing the current one unless pushHistory skips it.
         * Ignored mid-transition.
         */
        @Override
        public void setButtonVisible(final int screen) {
            if (!backEnabled) {
                return;
            }
            backEnabled = false;
            pushHistory();
            screenIndex = screen;
            runOnUiThread(
                    this::animateForwardAfterJump
            );
        }

        /**
         * Re-enables goNext after finishFlow.
         */
        @Override
        public void reset() {
            navigationEnabled = true;
        }
    }
}
