/*
 * Shows the carrier's country and name for the SIM read as a sticky SimCard event from the bus,
 * and on continue confirms the carrier's first access point name with the server. Continue swaps
 * the buttons for a looping loading animation and builds a "Confirmed" SimApnStatus. It sends that
 * status through the event tracker callback when the isNuboWifi check is true, or otherwise
 * through the query service as an Rx request kept in disposables. Either success path runs a
 * MobileConnectionCheckTask with a two-minute timeout, and the result reaches the navigator only
 * while its current screen is 54. onShow and onDestroy restore the buttons, and onDestroy also
 * cancels pending Rx work.
 */
package app.sim.setup;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.log.AppLog;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.task.MobileConnectionCheckTask;
import app.ui.camerasetup.CameraConnection;
import app.util2.NetworkUtils;

import d.m.a.g.k.c.g.login.ResultCallback;
import app.client.core.data.event.bus.EventBusHolder;
import camera.sim.AccessPointName;
import camera.sim.SimApnStatus;
import camera.sim.SimCard;

import io.reactivex.disposables.CompositeDisposable;

public class CarrierDetectedController implements ScreenCallbacks {

    private static final String TAG = "CarrierDetectedControll";

    /**
     * 2 * 60 * 1000 = 120000 ms, the two-minute limit handed to MobileConnectionCheckTask in
     * verifyAfterUpdate.
     */
    public static final int TIMEOUT_MILLIS = 2 * 60 * 1000;

    private View rootView;
    private ScreenNavigator screenChanger;
    private CameraConnection simCardHolder;
    /**
     * Read once in the constructor and may be null; then displayData leaves the texts empty and
     * the continue button does nothing.
     */
    private SimCard simCard;

    private TextView countryText;
    private TextView carrierText;
    private ImageView loadingImage;
    private TextView loadingText;
    private Button continueButton;
    private Button otherButton;

    private AnimationDrawable loadingAnimation;

    /**
     * Holds only the query-service update; the event-tracker path in updateSim reports through a
     * callback and is not tracked here.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public CarrierDetectedController(View rootView, ScreenNavigator screenChanger, CameraConnection cameraPropertiesHolder) {
        this.simCardHolder = cameraPropertiesHolder;
        this.rootView = rootView;
        this.screenChanger = screenChanger;

        // getStickyEvent returns the last SimCard posted as sticky, so a SimCard must have been
        // posted before this controller is built.
        this.simCard = EventBusHolder.BUS.getStickyEvent(SimCard.class);
        // bindViews has to run before displayData, which writes into the text views it looks up.
        bindViews();
        displayData();
    }

    /**
     * Path taken when the isNuboWifi check is false: the update is keyed by camera id and IMSI,
     * and its outcome goes to onUpdateSuccess or onUpdateFailure.
     */
    private void updateCurrentSim(SimApnStatus simCardUpdate) {
        // Added to disposables so onDestroy can cancel an update still in flight.
        disposables.add(M2Application.getServerApi().getQueryService().updateSim(simCardHolder.getCameraId(), simCard.getImsi(), simCardUpdate)
                .subscribe(this::onUpdateSuccess,
                        this::onUpdateFailure)
        );
    }

    /**
     * Path taken when the isNuboWifi check is true: the update is keyed by IMSI only and its
     * outcome arrives through the ResultCallback rather than an Rx stream.
     */
    private void updateSim(SimApnStatus simCardUpdate) {
        M2Application.getServerApi().getEventTracker().startLiveStream(simCard.getImsi(),
                simCardUpdate,
                new ResultCallback<SimCard>() {
                    @Override
                    public void onSuccess(SimCard simCard) {
                        // The callback's simCard parameter shadows the field; it is only logged,
                        // and the field keeps the sticky card.
                        AppLog.logWarning(TAG, "onResponse() called with: simCard = [" + simCard + "]");
                        verifyAfterUpdate();
                    }

                    @Override
                    public void onFailure() {
                        // Passes 60, the same value used by onUpdateFailure and by a failed
                        // connection check.
                        screenChanger.setButtonVisible(60);
                    }
                });
    }

    private void displayData() {
        AppLog.logWarning(TAG, "displayData() called with: simCard = [" + simCard + "]");
        if (simCard == null) {
            return;
        }
        // Expects the SIM card to carry a carrier whenever the card itself is present.
        countryText.setText(this.simCard.getCarrier().getCountryIso());
        carrierText.setText(this.simCard.getCarrier().getName());
    }

    private void showLoading() {
        continueButton.setVisibility(View.GONE);
        otherButton.setVisibility(View.GONE);

        loadingImage.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);

        // Kept in a field so showButtons and onShow stop the same animation.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

        loadingAnimation.start();
    }

    private void showButtons() {
        continueButton.setVisibility(View.VISIBLE);
        otherButton.setVisibility(View.VISIBLE);

        loadingImage.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);

        // Null until showLoading has run once, so onShow or onDestroy before any click skips the
        // stop.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    private boolean isOnSimDetectedScreen() {
        // Lets onVerifyResult drop a connection-check result that arrives after the navigator has
        // left screen 54.
        return screenChanger.getCurrentScreen() == 54;
    }

    @Override
    public void onShow() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        showButtons();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {
        showButtons();
        // A disposed CompositeDisposable disposes anything added later at once, so a fresh
        // instance is needed for later updates to run.
        disposables.dispose();
        disposables = new CompositeDisposable();
    }

    private void bindViews() {
        countryText = rootView.findViewById(R.id.carrier_detected_country_text);
        carrierText = rootView.findViewById(R.id.carrier_detected_carrier_text);

        loadingImage = rootView.findViewById(R.id.carrier_detected_loading_image);
        loadingText = rootView.findViewById(R.id.carrier_detected_loading_text);

        continueButton = rootView.findViewById(R.id.carrier_detected_continue_button);
        otherButton = rootView.findViewById(R.id.carrier_detected_other_button);

        continueButton.setOnClickListener(this::onContinueClick);
        otherButton.setOnClickListener(this::onOtherClick);
    }

    private void onContinueClick(View view) {
        if (simCard == null) {
            return;
        }
        // Loading is shown before the APN check, so with zero APNs the loading view stays up while
        // 58 is passed to the navigator.
        showLoading();
        AccessPointName[] accessPointNames = simCard.getCarrier().getAccessPointNames();
        if (accessPointNames.length == 0) {
            screenChanger.setButtonVisible(58);
            return;
        }

        // Only the first APN is confirmed; for a carrier with APNs [a, b] this builds
        // SimApnStatus(a, "Confirmed").
        SimApnStatus simCardUpdate = new SimApnStatus(accessPointNames[0], "Confirmed");
        if (NetworkUtils.isNuboWifi(M2Application.getAppContext())) {
            updateSim(simCardUpdate);
        } else {
            updateCurrentSim(simCardUpdate);
        }

    }

    private void onOtherClick(View view) {
        navigateToOtherCarrier();
    }

    private void onUpdateSuccess(SimCard simCard) throws Exception {
        AppLog.logWarning(TAG, "updateSim()::Success: SimCard = " + simCard);
        verifyAfterUpdate();
    }

    private void onUpdateFailure(Throwable throwable) throws Exception {
        AppLog.logDebug(TAG, "updateSim()::Failure: " + throwable.getMessage());
        screenChanger.setButtonVisible(60);
    }

    private void onVerifyResult(Boolean hasConnection) {
        if (isOnSimDetectedScreen()) {
            // true passes 64 and false passes 60; outside screen 54 neither is passed.
            if (hasConnection) {
                screenChanger.setButtonVisible(64);
            } else {
                screenChanger.setButtonVisible(60);
            }
        }
    }

    private void navigateToOtherCarrier() {
        screenChanger.setButtonVisible(56);
    }

    private void verifyAfterUpdate() {
        // Checks this camera's connection under the two-minute limit and hands the Boolean outcome
        // to onVerifyResult.
        new MobileConnectionCheckTask(TIMEOUT_MILLIS, simCardHolder.getCameraId(),
                this::onVerifyResult).run();
    }
}
