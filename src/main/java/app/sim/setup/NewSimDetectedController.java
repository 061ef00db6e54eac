/*
 * Asks whether a newly detected SIM should be set up, and both answers start by fetching the
 * camera's current SIM from the server and storing it on the CameraConnection. Yes posts a sticky
 * CarrierLookup from a background thread and picks the next screen by APN count: 54 for exactly
 * one, 58 for zero or several, 52 when the carrier or its APN array is null. No marks the SIM
 * "Ignored", through the event tracker when the isNuboWifi check is true or through the query
 * service otherwise. Either way the No branch ends on the default dashboard, whether the update
 * works or not, and a failed fetch in either branch leads to a null-SIM branch that logs and goes
 * there too. Rx requests live in disposables, disposed and replaced in onDestroy.
 */
package app.sim.setup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.concurrent.ThreadPools;
import app.log.AppLog;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.ui.camerasetup.CameraConnection;
import app.util2.NetworkUtils;

import d.m.a.g.k.c.g.login.ResultCallback;
import app.client.core.data.event.bus.EventBusHolder;
import camera.sim.CarrierLookup;
import camera.sim.SimApnStatus;
import camera.sim.SimCard;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class NewSimDetectedController implements ScreenCallbacks {

    private static final String TAG = "NewSimDetectedController";

    private View rootView;
    private ScreenNavigator screenChanger;
    private CameraConnection simCardHolder;

    private LoadingButtonView yesButton;
    private LoadingButtonView noButton;
    private TextView infoText;

    private CompositeDisposable disposables = new CompositeDisposable();

    public NewSimDetectedController(View rootView, ScreenNavigator screenChanger, CameraConnection cameraPropertiesHolder) {
        this.rootView = rootView;
        this.screenChanger = screenChanger;
        this.simCardHolder = cameraPropertiesHolder;

        screenChanger.finishFlow();
        initViews();
    }

    private void onYesSimCardLoaded(SimCard simCard) throws Exception {
        saveSim(simCard);
        scheduleComputeCarrierList(simCard);
    }

    private void onYesSimCardError(Throwable throwable) throws Exception {
        AppLog.logDebug(TAG, "getCurrentSim()::Failed: " + throwable.getMessage());
        resetButtons();
        // Still scheduled with null so computeCarrierList's null branch takes the user to the
        // dashboard instead of leaving the screen stuck.
        scheduleComputeCarrierList(null);
    }

    private void handleNoAction() {
        noButton.startLoading();

        disposables.add(fetchCurrentSim()
                .subscribe(this::onNoSimCardLoaded,
                        this::onNoSimCardError)
        );
    }

    private void saveSim(SimCard simCard) {
        simCardHolder.setSimCard(simCard);
    }

    /**
     * Only a button that is loading gets stopLoading(true); an idle one is left alone.
     */
    private void resetButtons() {
        if (yesButton.isLoading()) {
            yesButton.stopLoading(true);
        }
        if (noButton.isLoading()) {
            noButton.stopLoading(true);
        }
    }

    private void handleYesAction() {
        yesButton.startLoading();

        disposables.add(fetchCurrentSim()
                .subscribe(this::onYesSimCardLoaded,
                        this::onYesSimCardError));
    }

    private void scheduleComputeCarrierList(SimCard simCard) {
        // computeCarrierList, including its bus post and navigator calls, runs on a background
        // thread, not on the main thread where the fetch result arrives.
        ThreadPools.runOnBackgroundThread(() -> computeCarrierList(simCard));
    }

    private Single<SimCard> fetchCurrentSim() {
        // observeOn(mainThread) puts saving, button resets and navigation in every fetch handler
        // on the UI thread.
        return M2Application.getServerApi().getQueryService().getCurrentSim(simCardHolder.getCameraId())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @NonNull
    private ResultCallback<SimCard> createSimCallback(final SimCardCallback callback) {
        return new ResultCallback<SimCard>() {

            @Override
            public void onSuccess(SimCard simCard) {
                saveSim(simCard);
                callback.onResult(simCard);
            }

            @Override
            public void onFailure() {
                resetButtons();
                callback.onResult(null);
            }
        };
    }

    private void ignoreSimCard(final SimCard simCard) {

        if (simCard == null) {
            AppLog.logWtf(TAG, "ignoreSimCard()::simCard is null");
            app.navigation.ScreenNavigator.INSTANCE.goToDefaultDashboard();
            return;
        }

        // "Ignored" is sent with no APN, unlike the confirm path, which sends an APN.
        SimApnStatus simCardUpdate = new SimApnStatus(null, "Ignored");

        String imsi = simCard.getImsi();
        // hasSimPermission is just the isNuboWifi check on the root view's context.
        if (hasSimPermission()) {
            M2Application.getServerApi().getEventTracker()
                    .startLiveStream(imsi, simCardUpdate, createSimCallback(card -> app.navigation.ScreenNavigator.INSTANCE.goToDefaultDashboard()));
        } else {

            disposables.add(M2Application.getServerApi().getQueryService().updateSim(simCardHolder.getCameraId(), imsi, simCardUpdate)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSimUpdated,
                            this::onUpdateSimError
                    ));

        }

    }

    private void initViews() {
        yesButton = rootView.findViewById(R.id.new_sim_detected_yes_button);
        yesButton.setOnClickListener(this::onYesButtonClick);

        noButton = rootView.findViewById(R.id.new_sim_detected_no_button);
        noButton.setOnClickListener(this::onNoButtonClick);

        String simName = M2Application.getCameraManager().getCachedCameraName(simCardHolder.getCameraId());

        infoText = rootView.findViewById(R.id.new_sim_detected_info_text);
        Context context = infoText.getContext();
        infoText.setText(String.format(context.getString(R.string.NewSimCardDetected), simName));
    }

    private boolean hasSimPermission() {
        return NetworkUtils.isNuboWifi(rootView.getContext());
    }

    private void computeCarrierList(final SimCard simCard) {
        if (simCard == null) {
            AppLog.logWtf(TAG, "computeCarrierList()::simCard is null");
            app.navigation.ScreenNavigator.INSTANCE.goToDefaultDashboard();
            return;
        }

        // Built and posted even when the carrier is null, so the sticky lookup exists before the
        // null check below decides the screen.
        final CarrierLookup carrierLookup = new CarrierLookup(simCard.getCarrier());

        EventBusHolder.BUS.postSticky(carrierLookup);


        // Carrier has value:
        if (simCard.getCarrier() != null
                && simCard.getCarrier().getAccessPointNames() != null) {

            int numAccessPoints = simCard.getCarrier().getAccessPointNames().length;
            // One APN passes 54; zero or three APNs pass 58.
            if (numAccessPoints == 1) {
                // Exactly one APN
                screenChanger.setButtonVisible(54);
            } else {
                // Zero or several APNs
                screenChanger.setButtonVisible(58);
            }

        } else {

            // Carrier null or null apns
            screenChanger.setButtonVisible(52);
        }
    }

    private void onSimUpdated(SimCard simCard) throws Exception {
        saveSim(simCard);

        // A plain post, not sticky, of the returned card tagged with this camera's id, sent before
        // leaving for the dashboard.
        EventBusHolder.BUS.post(simCard.withCameraId(simCardHolder.getCameraId()));
        app.navigation.ScreenNavigator.INSTANCE.goToDefaultDashboard();
    }

    private void onUpdateSimError(Throwable throwable) throws Exception {
        AppLog.logDebug(TAG, "updateSim()::Failed: " + throwable.getMessage());
        resetButtons();
        app.navigation.ScreenNavigator.INSTANCE.goToDefaultDashboard();
    }

    private void onYesButtonClick(View view) {
        handleYesAction();
    }

    private void onNoButtonClick(View view) {
        handleNoAction();
    }

    private void onNoSimCardLoaded(SimCard simCard) throws Exception {
        saveSim(simCard);
        ignoreSimCard(simCard);
    }

    private void onNoSimCardError(Throwable throwable) throws Exception {
        AppLog.logDebug(TAG, "getCurrentSim()::Failed: " + throwable.getMessage());
        resetButtons();
        // Passing null takes ignoreSimCard's null branch, which logs and goes straight to the
        // dashboard without an update.
        ignoreSimCard(null);
    }

    @Override
    public void onShow() {
        // Passes false with no isLoading check, unlike resetButtons, which passes true.
        yesButton.stopLoading(false);
        noButton.stopLoading(false);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {
        yesButton.stopLoading(false);
        noButton.stopLoading(false);

        disposables.dispose();
        disposables = new CompositeDisposable();
    }

    /**
     * Receives the card from createSimCallback, or null when the event-tracker update fails.
     */
    public interface SimCardCallback {
        void onResult(@Nullable SimCard simCard);
    }
}
