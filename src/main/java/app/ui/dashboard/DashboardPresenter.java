/*
 * Shows the cameras of one zone on a dashboard view and reports which of them have firmware
 * upgrades. attach registers on the event bus, loads upgradable devices and subscribes to a camera
 * stream; detach unregisters and disposes every subscription. The stream joins the zone list with
 * the camera cache, keeps this zone, resolves its ids to name-sorted cameras and delivers them on
 * the main thread. Bus events refresh the upgrade list after firmware updates and pass the online
 * state to the view.
 */
package app.ui.dashboard;

import androidx.annotation.NonNull;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;

import app.concurrent.ThreadPools;
import app.comparators.CameraNameComparator;
import app.taldalio.device.Camera;
import nubo.camera.status.CameraLinkState;
import app.client.core.data.event.CameraUpdateEvent;
import app.client.core.data.event.ConnectionState;
import app.client.core.data.event.bus.EventBusHolder;
import app.device.store.ItemCache;
import app.log.AppLog;
import app.ui.base.BasePresenter;
import app.ui.dashboard.fragment.DashboardView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DashboardPresenter extends BasePresenter<DashboardView> {

    private static final String TAG = "DashboardFragmentPresen";
    private static final int CAMERA_DEBOUNCE_MS = 500;

    private ItemCache cameraManager;
    /**
     * Replaced after dispose in detach, because a disposed CompositeDisposable disposes anything
     * added to it later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private long zoneId;
    private AtomicBoolean upgradeRequested;

    public DashboardPresenter(ItemCache cameraManager, long zoneId) {
        this.cameraManager = cameraManager;
        this.zoneId = zoneId;
        upgradeRequested = new AtomicBoolean();
    }

    @Override
    public void detach() {
        super.detach();

        EventBusHolder.BUS.unregister(this);
        disposables.dispose();
        disposables = new CompositeDisposable();
    }

    @Override
    public void attach(DashboardView mvpView) {
        super.attach(mvpView);

        EventBusHolder.BUS.register(this);

        refreshUpgradableCameras();

        disposables.add(observeCameras());
    }

    /**
     * Each call adds one more subscription, released together with the rest on detach; errors are
     * only logged.
     */
    private void fetchUpgradableCameras() {
        disposables.add(M2Application.getAppComponent()
                .getFirmwareUpgradeManager()
                .loadDevices(false, zoneId)
                .subscribe(this::showUpgradableCameras, e -> AppLog.logError(TAG, "loadDevices", e)));
    }

    /**
     * Ids the application camera manager returns null for are dropped; an empty id list gives an
     * empty list.
     */
    private List<Camera> resolveCameras(List<Long> cameraIdList) {
        final List<Camera> cameraList = new ArrayList<>();

        for (Long cameraId : cameraIdList) {
            final Camera camera = M2Application.getCameraManager().getCameraById(cameraId);

            if (camera != null) {
                cameraList.add(camera);
            }
        }

        Collections.sort(cameraList, new CameraNameComparator());
        return cameraList;
    }

    @NonNull
    private Disposable observeCameras() {
        // combineLatest emits once both the zone load and the cache have emitted, then again on
        // each cache change; ListCombiner keeps only the zones, so the cache acts as a trigger.
        // Work subscribes on the io scheduler. A ConcurrentModificationException resubscribes the
        // whole chain; any other error is logged and ends it.
        return Observable.combineLatest(
                M2Application.getZoneManager().loadZones().toObservable(),
                cameraManager.observeAll(),
                ListCombiner.INSTANCE)
                .flatMap(Observable::fromIterable)
                .filter(this::isCurrentZone)
                .map(Zone::getCameraIds)
                .debounce(this::debounceSelector)
                .map(this::resolveCameras)
                .subscribeOn(Schedulers.io())
                .retry(e -> e instanceof ConcurrentModificationException)
                .subscribe(this::publishCameras, e -> AppLog.logError(TAG, "getCamera", e));
    }

    private ObservableSource<Long> debounceSelector(List<Long> cameraIds) throws Exception {
        return debounceDelay();
    }

    private boolean isCurrentZone(Zone zone) throws Exception {
        return zone.getZoneId() == zoneId;
    }

    /**
     * The first call flips the flag and returns an empty source, so debounce emits that list at
     * once; every later call returns a 500 ms timer, so a list is dropped if a newer one arrives
     * within 500 ms.
     */
    private Observable<Long> debounceDelay() {
        return upgradeRequested.getAndSet(true) ?
                Observable.timer(CAMERA_DEBOUNCE_MS, TimeUnit.MILLISECONDS) :
                Observable.empty();
    }

    /**
     * Runs on an io thread, so the view update is posted to the main thread.
     */
    private void publishCameras(final List<Camera> newCameraList) {
        ThreadPools.runOnMainThread(()-> showCameras(newCameraList));
    }

    private void showCameras(List<Camera> cameras) {
        if (hasView()) {
            getView().setCameras(cameras);
        }
    }

    private void refreshUpgradableCameras() {
        fetchUpgradableCameras();
    }

    private void showUpgradableCameras(List<Camera> upgradableCameras) {
        if (hasView()) {
            getView().onUpgradableCamerasFound(upgradableCameras);
        }
    }

    /**
     * Returns zones unchanged; cameraIds is not read.
     */
    public static List mergeLists(List zones, List cameraIds) throws Exception {
        return zones;
    }


    public Camera getCamera(long cameraId) {
        return cameraManager.getCameraById(cameraId);
    }

    /**
     * Only a firmware event for a camera that is found and connected reloads the upgradable list.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCameraUpdateEvent(CameraUpdateEvent cameraUpdateEvent) {
        if (!hasView()) return;

        switch (cameraUpdateEvent.getType()) {
            case Firmware:
                final Camera camera = M2Application.getCameraManager().getCameraById(cameraUpdateEvent.getCameraId());

                if (camera != null && camera.getCameraState() == CameraLinkState.Connected) {
                    fetchUpgradableCameras();
                }
                break;
        }
    }

    /**
     * Any state other than Online shows the view as offline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetConnectionEvent(final ConnectionState internetConnectionEvent) {
        if (hasView()) {
            getView().setOnline(internetConnectionEvent == ConnectionState.Online);
        }
    }
}
