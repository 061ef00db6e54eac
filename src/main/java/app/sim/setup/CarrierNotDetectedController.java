/*
 * Fetches the full carrier list from the server when the user continues, wraps it in a
 * CarrierLookup posted as a sticky bus event, and passes 58 to the navigator. The button shows
 * loading from the click until the request succeeds or fails. Results are observed on the
 * computation scheduler, so each view change is posted back to the main thread. The request sits
 * in disposables, which onDestroy disposes and replaces with a new container.
 */
package app.sim.setup;

import android.view.View;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.concurrent.ThreadPools;
import app.log.AppLog;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;

import app.client.core.data.event.bus.EventBusHolder;
import camera.sim.Carrier;
import camera.sim.CarrierLookup;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class CarrierNotDetectedController implements ScreenCallbacks {

    private static final String TAG = "CarrierNotDetectedContr";

    private View rootView;
    private ScreenNavigator screenChanger;
    private LoadingButtonView continueButton;

    private CompositeDisposable disposables = new CompositeDisposable();

    public CarrierNotDetectedController(View rootView, ScreenNavigator screenChanger) {
        this.rootView = rootView;
        this.screenChanger = screenChanger;

        bindViews();
    }

    private void bindViews() {
        continueButton = rootView.findViewById(R.id.carrier_not_detected_button);
        continueButton.setOnClickListener(this::onContinueClick);
    }

    private void onContinueClick(View view) {
        continueButton.startLoading();
        loadCarriers();
    }

    private void stopLoading() {
        continueButton.stopLoading(true);
    }

    /**
     * observeOn(Schedulers.computation()) moves both handlers off the main thread, which is why
     * stopLoading and the navigator call go through runOnMainThread.
     */
    private void loadCarriers() {
        disposables.add(M2Application.getServerApi().getQueryService().listCarriers()
                .observeOn(Schedulers.computation())
                .subscribe(this::onCarriersLoaded,
                        this::onCarriersError)
        );
    }

    private void onCarriersError(Throwable throwable) throws Exception {
        AppLog.logDebug(TAG, "getCarriers()::Failed: " + throwable.getMessage());
        ThreadPools.runOnMainThread(this::stopLoading);
    }

    private void onCarriersLoaded(Carrier[] carriers) {
        CarrierLookup carrierLookup = new CarrierLookup(carriers);
        ThreadPools.runOnMainThread(this::stopLoading);
        // Posted sticky before the navigator call is queued, so whatever reads the sticky
        // CarrierLookup afterwards gets this list.
        EventBusHolder.BUS.postSticky(carrierLookup);
        ThreadPools.runOnMainThread(() -> screenChanger.setButtonVisible(58));
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        // Replaced because a disposed container would cancel any later request added to it at
        // once.
        disposables = new CompositeDisposable();
    }
}
