/*
 * Presenter for the settings screen of the zone whose id is passed in. attach replays any cached
 * zone name, shows the current network state, and starts three io-thread subscriptions held in one
 * CompositeDisposable. These cover the zone's cameras sorted by name, zone updates filtered to
 * this zone to refresh its name, and network state changes. detach clears the composite, so each
 * attach starts fresh subscriptions. renameZone posts a ZoneRenamedEvent on success and maps
 * failures to view errors; its subscription joins the same composite and is cancelled on detach as
 * well.
 */
package app.settings.zone;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.receivers.NetworkChangeReceiver;

import app.device.store.ItemCache;
import app.device.store.ZoneStore;
import app.comparators.CameraNameComparator;
import app.log.AppLog;
import app.taldalio.device.Camera;
import app.settings.view2.SettingsView;
import app.ui.base.BasePresenter;
import app.util2.KeyboardUtils;

import app.events.ZoneRenamedEvent;
import app.client.core.data.event.bus.EventBusHolder;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;

public class SettingsPresenter extends BasePresenter<SettingsView> {

    private static final String TAG = "SettingsPresenterImpl";

    private ItemCache cameraManager;
    private ZoneStore zoneManager;

    private CompositeDisposable subscriptions;
    private String zoneName;
    private long zoneId;

    public SettingsPresenter(ZoneStore zoneStore, ItemCache cameraStore, long zoneId) {
        zoneManager = zoneStore;
        cameraManager = cameraStore;

        this.zoneId = zoneId;
        subscriptions = new CompositeDisposable();
    }

    public static List<Camera> sortZones(final List<Camera> cameras) throws
                                                                            Exception {
        // The list is sorted in place and the same list is returned, so callers see the new order
        // in their own list.
        Collections.sort(cameras, new CameraNameComparator());

        return cameras;
    }

    @NonNull
    private Disposable observeZoneChanges() {
        // Each emitted zone list is copied before it is split into single zones, so iteration runs
        // over a snapshot. Only zones whose id equals zoneId reach onZoneMatched.
        return zoneManager.observeZones()
            .subscribeOn(Schedulers.io())
            .flatMap(zones -> Observable.fromIterable(new ArrayList<>(zones)))
            .filter(this::isCurrentZone)
            .subscribe(this::onZoneMatched, e -> AppLog.logError(TAG, "getZoneDisposable()::Failed", e));
    }

    private boolean isCurrentZone(final Zone zone) throws Exception {
        return zone.getZoneId() == zoneId;
    }

    private void onZoneMatched(final Zone zone) {
        if (zone.getZoneId().equals(zoneId)) {
            applyZoneName(zone.getName());
        }
    }

    private void handleRenameError(final Throwable error) {
        if (hasView()) {
            // Network errors show the zoneName field, which is the last name applied from the zone
            // stream and not the name passed to renameZone. HTTP errors show a server message, and
            // all other errors show a generic zone-name error.
            if (KeyboardUtils.isNetworkError(error)) {
                getView().showErrorText(zoneName);
            } else if (error instanceof HttpException) {
                getView().showErrorMessage(R.string.ServerError);
            } else {
                getView().showErrorMessage(R.string.ZoneNameError);
            }
        }
    }

    private Disposable observeNetworkState() {
        return NetworkChangeReceiver.observeState()
            .subscribeOn(Schedulers.io())
            .subscribe(this::onNetworkStateChanged);
    }

    private void loadCameras() {
        Disposable disposable = cameraManager.observeItems(zoneId)
            .subscribeOn(Schedulers.io())
            .map(SortedZoneListMapper.INSTANCE)
            .subscribe(this::onCamerasLoaded);

        // All three subscriptions go into the one composite, so a single clear in detach stops
        // them together.
        subscriptions.addAll(disposable, observeZoneChanges(), observeNetworkState());
    }

    private void onCamerasLoaded(final List<Camera> newCameraList) {
        if (hasView()) {
            getView().showCameras(newCameraList);
        }
    }

    // state values as delivered by NetworkChangeReceiver
    private void onNetworkStateChanged(final int state) {
        // State 1 shows connected, 2 disconnected and 3 connecting. Any other value leaves the
        // view unchanged.
        if (hasView()) {
            switch (state) {
                case 1:
                    getView().showConnected();
                    break;
                case 2:
                    getView().showDisconnected();
                    break;
                case 3:
                    getView().showConnecting();
                    break;
            }
        }
    }

    private void applyZoneName(String name) {
        if (hasView()) {
            // The name is cached only while a view is attached; attach replays it when a view
            // returns.
            zoneName = name;
            getView().showZoneName(name);
        }
    }

    @Override
    public void detach() {
        super.detach();

        if (subscriptions != null) {
            // clear disposes the current subscriptions but keeps the composite usable. After
            // dispose, anything added on the next attach would be disposed at once.
            subscriptions.clear();
        }
    }

    @Override
    public void attach(SettingsView mvpView) {
        super.attach(mvpView);
        if (zoneName != null) {
            applyZoneName(zoneName);
        }

        // The view gets the current state from the master manager before loadCameras subscribes to
        // later changes.
        onNetworkStateChanged(M2Application.getMasterManager().getNetworkState());
        loadCameras();
    }

    public void renameZone(final String zoneName) {
        Disposable disposable = zoneManager.renameZone(zoneId, zoneName)
            .subscribeOn(Schedulers.io())
            .subscribe(s -> EventBusHolder.BUS.post(new ZoneRenamedEvent(zoneName)), this::handleRenameError);

        subscriptions.add(disposable);
    }

}
