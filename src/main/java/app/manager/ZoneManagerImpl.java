/*
 * Caches the account's zones and publishes them through a BehaviorSubject. Zone lists come from
 * ZoneApi for the account id that AutoModeStore supplies, and replaceZones both stores them and
 * pushes them to the subject. Create, rename, delete and set-cameras calls invoke refresh() on
 * success, which marks the cache stale and emits. observeZones() reacts to that emission by
 * refetching, so the stale flag is the switch shared by these paths.
 */
package app.manager;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;

import app.comparators.ZoneIdComparator;
import app.device.store.AutoModeStore;
import app.device.store.ZoneStore;
import zone.api.ZoneApi;
import app.log.AppLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ZoneManagerImpl implements ZoneStore {

    private static final String TAG = "ZoneManagerImpl";
    private static final String DEFAULT_ZONE_NAME = "Default Zone";
    /**
     * Ordered by ZoneIdComparator; zones it compares as equal collapse into one entry.
     */
    private final Set<Zone> zones = new TreeSet<>(new ZoneIdComparator());
    private final AtomicBoolean stale = new AtomicBoolean(true);
    private final Subject<List<Zone>> zonesSubject = BehaviorSubject.create();
    /**
     * Guards the zones set in replaceZones, cacheZonesCopy and getZones.
     */
    private final Object lock = new Object();
    private ZoneApi zoneService;
    private AutoModeStore userManager;

    public ZoneManagerImpl(ZoneApi zoneService, AutoModeStore userManager) {
        this.zoneService = zoneService;
        this.userManager = userManager;
    }

    private Observable<List<Zone>> fetchZones() {
        // Cleared up front so that the emission replaceZones makes at the end passes through
        // fetchZonesIfStale instead of starting another fetch.
        stale.set(false);

        // A network failure falls back to the cached zones, which replaceZones then writes back
        // unchanged.
        return userManager.getAccountId()
            .flatMap(userId -> fetchZonesForUserId(userId))
            .onErrorResumeNext(throwable -> fallBackToCachedZones(throwable))
            .map(this::replaceZones).toObservable();
    }

    private void onDefaultZoneCreated(Long zoneId) throws Exception {
        refresh();
    }

    @Override
    public Single<Long> createDefaultZone() {
        return createNamedZone(DEFAULT_ZONE_NAME);
    }

    private SingleSource refreshIfChanged(Boolean isRemoved) throws Exception {
        if (isRemoved) {
            refresh();
        }

        return Single.just(isRemoved);
    }

    private SingleSource<List<Zone>> fetchZonesAfterLogin(Integer userId) throws Exception {
        return zoneService.getZones(userId);
    }

    private List<Zone> cacheZonesCopy(List<Zone> cached) throws Exception {
        synchronized (lock) {
            this.zones.clear();
            this.zones.addAll(cached);

            return new ArrayList<>(this.zones);
        }
    }

    /**
     * Starts with one fetch. Each later emission either triggers a refetch, when stale, or
     * is passed through as it is.
     */
    @Override
    public Observable<List<Zone>> observeZones() {
        return zonesSubject
            .startWith(fetchZones())
            .flatMap(this::fetchZonesIfStale);
    }

    private ObservableSource fetchZonesIfStale(List<Zone> data) throws Exception {
        // getAndSet makes only one emission after refresh() start a fetch. For example, refresh()
        // sets stale and emits the cached list, and this call resets the flag and replaces that
        // list with a fresh fetch.
        if (this.stale.getAndSet(false)) {
            return fetchZones();
        }

        return Observable.just(data);
    }

    private SingleSource<List<Zone>> fetchZonesForUserId(Integer userId) throws Exception {
        return zoneService.getZones(userId);
    }

    private SingleSource<List<Zone>> fallBackToCachedZones(Throwable throwable) throws Exception {
        AppLog.logError(TAG, "getZonesFromNetwork()::Failed", throwable);
        return Single.just(getZones());
    }

    private SingleSource saveZoneCameras(List<Long> cameraIds, long zoneId, Boolean
        saveZoneSuccess)
        throws Exception {

        if (saveZoneSuccess) {
            // Cameras are moved locally only when the server reports success; a false result is
            // passed on without a refresh.
            M2Application.getAppComponent().getGeofenceAreaManager().moveToGroup(cameraIds, zoneId);
            refresh();
        }
        return Single.just(saveZoneSuccess);
    }

    private void refreshAfterRename(String newName) throws Exception {
        refresh();
    }

    private List<Zone> replaceZones(List<Zone> zones) {
        synchronized (lock) {
            this.zones.clear();
            this.zones.addAll(zones);
            zonesSubject.onNext(new ArrayList<>(this.zones));
            return new ArrayList<>(this.zones);
        }
    }

    @Override
    public void start() {
        zones.clear();
        stale.set(true);
        // Completing the subject ends every stream built by observeZones().
        zonesSubject.onComplete();
    }

    @Override
    public void refresh() {
        stale.set(true);
        // Emits the current cache. observeZones subscribers see stale set and refetch instead of
        // receiving this list as is.
        zonesSubject.onNext(new ArrayList<>(zones));
    }

    @Override
    public void stop() {
        stale.set(true);
    }

    @Override
    public void release() {
    }

    @Override
    public List<Zone> getZones() {
        synchronized (lock) {
            return new ArrayList<>(zones);
        }
    }

    @Override
    public Single<Boolean> deleteZone(long zoneId) {
        return zoneService.deleteZone(zoneId)
            .flatMap(this::refreshIfChanged);
    }

    @Override
    public Single<Boolean> setZoneCameras(long zoneId, List<Long> cameraIds) {
        return zoneService.updateZoneCameras(zoneId, cameraIds).flatMap(ok -> saveZoneCameras(cameraIds, zoneId, ok));
    }

    @Override
    public Single<Long> createNamedZone(String name) {
        return createZone(name, null, null);
    }

    @Override
    public Single<Long> createZone(String name, String email, String status) {
        // Every successful create, not only the default zone, refreshes through
        // onDefaultZoneCreated.
        return this.zoneService
            .createZone(name, email, status)
            .map(Zone::getZoneId)
            .doOnSuccess(this::onDefaultZoneCreated);
    }

    @Override
    public Single<String> renameZone(long zoneId, String newName) {
        return this.zoneService
            .renameZone(zoneId, newName)
            .doOnSuccess(this::refreshAfterRename);
    }

    @Override
    public void addZone(Zone zone) {
        // Set before replaceZones emits, so observeZones subscribers refetch after the local
        // insert.
        stale.set(true);
        List<Zone> copy = new ArrayList<>(zones);
        // Walks backwards so that removing index i leaves the unvisited lower indices in place.
        // The new zone's id must be non-null, since equals is called on it.
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (zone.getZoneId().equals(copy.get(i).getZoneId())) {
                copy.remove(i);
            }
        }
        copy.add(zone);
        replaceZones(copy);
    }

    @Override
    public Single<List<Zone>> loadZones() {
        // Fetches only when the cache is empty. Unlike fetchZones, it stores through
        // cacheZonesCopy, which does not emit on the subject, and a failure is passed to the
        // caller.
        return zones.isEmpty() ? userManager.getAccountId()
            .flatMap(this::fetchZonesAfterLogin)
            .map(this::cacheZonesCopy) : Single.just(getZones());
    }
}
