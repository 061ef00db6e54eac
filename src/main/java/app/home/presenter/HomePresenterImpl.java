/*
 * Watches the zone whose id was given to the constructor and reports it to an attached view. Once
 * a view is attached, the zone stream is read on an io thread and filtered by id. Each match
 * reaches the main thread, where the zone name is pushed and cached SIM card states are surfaced.
 * Then, on io threads, cached events are cleared and connectivity is refreshed for the zone's
 * cameras. SIM card changes from the event bus take the same path as cached ones: only
 * "PinRequired" and "Unconfirmed" are posted sticky and forwarded to the view.
 */
package app.home.presenter;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.receivers.NetworkChangeReceiver;

import app.log.AppLog;
import app.device.store.CameraEventCache;
import app.device.store.DeviceRepo;
import app.device.store.InfoStore;
import app.device.store.ZoneStore;
import app.taldalio.device.Camera;
import camera.sim.SimCard;
import app.client.core.data.event.SimCardChangedEvent;
import app.client.core.data.event.bus.EventBusHolder;
import app.settings.data.ZoneSettingsStore;
import app.util2.ResultConsumer;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class HomePresenterImpl implements HomePresenter {

    private static final String TAG = "HomePresenterImpl";
    /**
     * Guards viewRef so that detachView cannot clear the view between postSimCard's view check and
     * its callback. onSimCardEvent runs on an EventBus background thread, while zone handling runs
     * on the main thread.
     */
    private final Object lock = new Object();
    private ZoneStore zoneManager;
    private CameraEventCache eventManager;
    private InfoStore simCardManager;
    private long zoneId;
    /**
     * Stays null until attachView runs. detachView clears it but does not null it, so hasView has
     * to test both states.
     */
    private volatile WeakReference<ZoneSettingsStore> viewRef;
    /**
     * Cleared rather than disposed on detach, so a later attachView can add to it again.
     */
    private CompositeDisposable disposables;

    public HomePresenterImpl(CameraEventCache eventManager, InfoStore simCardManager, ZoneStore zoneManager, long zoneId) {
        this.zoneManager = zoneManager;
        this.eventManager = eventManager;
        this.simCardManager = simCardManager;
        this.zoneId = zoneId;
        disposables = new CompositeDisposable();
    }

    private void loadSimCards(Zone zone) {
        // Uses only each camera's cached SIM card. Cameras with no cache entry, or with a null
        // status, are skipped because handleSimCard switches on the status.
        for (Long cameraId : zone.getCameraIds()) {
            SimCard cellularEvent = simCardManager.getCachedSimCard(cameraId);
            AppLog.logVerbose(TAG, "Sim card: " + cellularEvent);
            if (cellularEvent == null || cellularEvent.getStatus() == null) {
                continue;
            }
            handleSimCard(cellularEvent, cameraId);
        }
    }

    private Single<List<Long>> fetchCameraIds() {
        List<Camera> zoneCamsList = M2Application.getCameraManager().getItemsFor(zoneId);
        Observable<Camera> camerasSource;
        // A zone with no cameras falls back to every known camera. A zone holding cameras 3 and 7
        // yields [3, 7], while an empty zone yields the ids of all cameras.
        if (zoneCamsList.isEmpty()) {
            camerasSource = Observable.fromIterable(M2Application.getCameraManager().getItems());
        } else {
            camerasSource = Observable.fromIterable(zoneCamsList);
        }
        return camerasSource.map(Camera::getCameraId).toList();
    }

    private ZoneSettingsStore getView() {
        return viewRef.get();
    }

    private boolean hasView() {
        // True only after attachView, and only while the view has been neither cleared by
        // detachView nor garbage collected.
        return viewRef != null && viewRef.get() != null;
    }

    private void showUnconfirmedSim(Long cameraId) {
        getView().setZoneId(cameraId);
    }

    private void showPinRequired(Long id) {
        getView().setCameraId(id);
    }

    /**
     * For each camera, in this order: its cached events are removed, then its Wi-Fi, mobile and SIM card
     * statuses are refreshed.
     */
    private void registerCameras(List<Long> cameraIds) throws Exception {
        // Cached events for all the ids are dropped in one call, before any per-camera status
        // refresh starts.
        eventManager.removeEvents(cameraIds);
        DeviceRepo deviceRepo = M2Application.getAppComponent().getConnectivityManager();
        for (Long camId : cameraIds) {
            deviceRepo.refreshWifiStatus(camId);
            deviceRepo.refreshMobileStatus(camId);
            deviceRepo.refreshSimCard(camId);
        }
    }

    private boolean isCurrentZone(Zone zone) throws Exception {
        return zone.getZoneId() == zoneId;
    }

    private void postSimCard(SimCard simCard, long cameraId, ResultConsumer<Long> function) {
        synchronized (lock) {
            if (!hasView()) {
                return;
            }
            // Posted sticky, so subscribers that register later still get the latest SIM card. The
            // post and the view callback happen together, and only while a view is attached.
            EventBusHolder.BUS.postSticky(simCard);
            function.accept(cameraId);
        }
    }

    private void handleSimCard(SimCard simCard, long cameraId) {
        // Switching on a null String throws, so both callers filter out null statuses first. Any
        // status other than these two is ignored.
        switch (simCard.getStatus()) {
            case "PinRequired":
                postSimCard(simCard, cameraId, this::showPinRequired);
                break;
            case "Unconfirmed":
                postSimCard(simCard, cameraId, this::showUnconfirmedSim);
                break;
        }
    }

    private void onZoneReady(Zone zone) {
        if (!hasView()) {
            return;
        }
        // Runs on the main thread because of the observeOn in subscribeToZoneDetails. Each
        // matching zone emission repeats these steps and adds one more camera subscription.
        getView().setZoneName(zone.getName());
        loadSimCards(zone);
        disposables.add(
                fetchCameraIds()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        this::registerCameras,
                        error -> {
                            AppLog.logDebug(TAG, "onZoneReady()::Failed to get camera IDs: " + error.getMessage());
                        }
                )
        );
    }

    private Disposable subscribeToZoneDetails() {
        // Every emitted list of zones is flattened, and only the zone whose id equals zoneId
        // reaches onZoneReady. A stream error is logged and ends this subscription.
        return zoneManager
                .observeZones()
                .flatMap(Observable::fromIterable)
                .filter(this::isCurrentZone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onZoneReady,
                        e -> AppLog.logError(TAG, "subscribeToZoneDetails()::Failed", e)
                );
    }

    @Override
    public void detachView() {
        // viewRef is non-null only after attachView, which also registered this instance with the
        // bus. If attachView never ran, unregister is skipped.
        if (viewRef != null) {
            synchronized (lock) {
                viewRef.clear();
            }
            EventBusHolder.BUS.unregister(this);
        }
        // Disposes the zone and camera subscriptions but leaves the composite usable for the next
        // attachView.
        disposables.clear();
    }

    @Override
    public void attachView(ZoneSettingsStore view) {
        // If attachView is called again without detachView in between, the bus refuses to register
        // the same subscriber twice.
        viewRef = new WeakReference<>(view);
        EventBusHolder.BUS.register(this);
        NetworkChangeReceiver.checkConnection();
        // Subscribed only after viewRef is set, so the hasView check in onZoneReady can pass on
        // the first emission.
        disposables.add(subscribeToZoneDetails());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSimCardEvent(SimCardChangedEvent simCardUpdateEvent) {
        // Events with a null status stop here, since handleSimCard cannot switch on null.
        if (simCardUpdateEvent.getSimCard().getStatus() == null) {
            return;
        }
        handleSimCard(simCardUpdateEvent.getSimCard(), simCardUpdateEvent.getCameraId());
    }
}
