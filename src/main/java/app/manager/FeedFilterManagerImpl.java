/*
 * Stores per-zone feed filters in SharedPreferences, one string set per zone and filter type,
 * where type 0 holds camera ids and type 1 holds event type labels. listNames builds the choices
 * for each type, blocking while it gathers camera ids or, for type 1, reads every camera's
 * detection settings and merges what they support into one ordered set. formatName turns a stored
 * value back into display text. A debounced subscription to zone updates rewrites a zone's saved
 * camera filter when it holds ids the zone no longer contains. That subscription is held in one
 * CompositeDisposable, which start, stop and release act on.
 */
package app.manager;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;

import app.device.store.ItemCache;
import app.device.store.NameStore;
import app.device.store.ZoneStore;
import app.log.AppLog;
import camera.status.model.settings.DetectionSettings;
import nubo.camera.events.EventTypeUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FeedFilterManagerImpl implements NameStore {

    private static final String TAG = "FeedFilterManagerImpl";
    /**
     * Keys take the form FEED_FILTER_<zoneId>_<filterType>, for example FEED_FILTER_42_1.
     */
    private static final String FILTER_PREFIX = "FEED_FILTER_";
    private static final long ZONE_DEBOUNCE_MS = 500;

    /**
     * Labels are string resource ids written as decimal text; formatName parses them back to load
     * the localized text.
     */
    private static final String personFilterLabel = Integer.toString(R.string.Person);
    private static final String objectFilterLabel = Integer.toString(R.string.Object);
    private static final String soundFilterLabel = Integer.toString(R.string.Sound);
    private static final String videoMotionFilterLabel = Integer.toString(R.string.VideoMotion);
    private static final String infraredFilterLabel = Integer.toString(R.string.Infrared);
    private static final String videoDoorbellFilterLabel = Integer.toString(R.string.VideoDoorbell);

    /**
     * Guards changes to the shared set that listNames type 1 fills across several settings
     * results.
     */
    private final Object lock = new Object();

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ItemCache cameraManager;
    private final ZoneStore zoneManager;
    private final SharedPreferences preferences;
    private final Resources resources;

    public FeedFilterManagerImpl(SharedPreferences preferences, ItemCache cameraManager, ZoneStore zoneManager, Resources res) {
        resources = res;
        this.preferences = preferences;
        this.cameraManager = cameraManager;
        this.zoneManager = zoneManager;
    }

    private void addSupportedFilterTypes(DetectionSettings settings, LinkedHashSet<String> supportedZoneFilters) {
        synchronized (lock) {
            if (settings.isVideoMotion()) supportedZoneFilters.add(videoMotionFilterLabel);
            if (settings.isAudio()) supportedZoneFilters.add(soundFilterLabel);
            if (settings.isPir()) supportedZoneFilters.add(infraredFilterLabel);

            // Either object analytics mode adds the single Object label; the LinkedHashSet keeps
            // one copy and first-insertion order.
            if (settings.isAnalyticsObjectTripWire() || settings.isAnalyticsObjectArea()) {
                supportedZoneFilters.add(objectFilterLabel);
            }

            if (settings.isAnalyticsPersonTripWire() || settings.isAnalyticsPersonArea()) {
                supportedZoneFilters.add(personFilterLabel);
            }

            List<String> eventNames = M2Application.getEventManager().getKeys();
            List<String> validEventNames = EventTypeUtils.filterNewEventNames(eventNames);
            for (String validEventName : validEventNames) {
                supportedZoneFilters.add(EventTypeUtils.getEventDisplayName(validEventName));
            }

            EventTypeUtils.moveNamedEventsToEnd(supportedZoneFilters);
        }
    }

    private String filterKey(long zoneId, int filterType) {
        return FILTER_PREFIX + zoneId + "_" + filterType;
    }

    private boolean hasFilters(Zone zone) {
        // A zone counts as filtered only when its saved camera set (type 0) is non-empty.
        return !getKeys(zone.getZoneId(), 0).isEmpty();
    }

    private SingleSource<LinkedHashSet<String>> collectSupportedTypes(LinkedHashSet<String> supportedTypes, DetectionSettings detectionSettings) {
        addSupportedFilterTypes(detectionSettings, supportedTypes);
        return Single.just(supportedTypes);
    }

    private CompletableSource removeStaleCameras(Zone zone, List<String> cameraIds) {
        long zoneId = zone.getZoneId();

        Set<String> filters = getKeys(zoneId, 0);
        // Whatever remains was saved for this zone but is no longer among its cameras; for example
        // saved {1, 2, 3} with zone cameras [1, 3] leaves {2}.
        filters.removeAll(cameraIds);

        if (!filters.isEmpty()) {
            updateFeedFilterCameras(zoneId, cameraIds);
        }

        return Completable.complete();
    }

    private Disposable subscribeToZoneUpdates() {
        // Debouncing means a burst of zone emissions within 500 ms is handled once, using only the
        // last list.
        return zoneManager.observeZones().debounce(ZONE_DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .flatMap(Observable::fromIterable).filter(this::hasFilters)
                .flatMapCompletable(this::refreshZoneFilters)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> AppLog.logWarning(TAG, "subscribeToZoneUpdates()::Success"),
                        err -> AppLog.logDebug(TAG, "subscribeToZoneUpdates()::Failed: " + err.getMessage()));
    }

    private Completable refreshZoneFilters(Zone zone) {
        return Observable.fromIterable(zone.getCameraIds())
                .map(cameraId -> Long.toString(cameraId))
                .toList().flatMapCompletable(strings -> removeStaleCameras(zone, strings));
    }

    private void updateFeedFilterCameras(long zoneId, List<String> cameraIds) {
        Set<String> filteredCurrent = getKeys(zoneId, 0);
        Set<String> filteredValid = new HashSet<>();
        // Keeps the intersection of saved ids and current zone cameras, so {1, 2, 3} against [1,
        // 3] is saved as {1, 3}.
        for (String current : filteredCurrent) {
            if (cameraIds.contains(current)) filteredValid.add(current);
        }
        AppLog.logWarning(TAG, "updateFeedFilterCamerasPerZoneId()::" + zoneId + "::" + filteredCurrent.size() + " -> " + filteredValid.size());
        setNames(zoneId, 0, filteredValid);
    }

    @Override
    public Set<String> getKeys(long zoneId, int filterType) {
        Set<String> defaultValue = Collections.emptySet();
        String prefKey = filterKey(zoneId, filterType);
        java.util.Set<String> cameraFilter = preferences.getStringSet(prefKey, defaultValue);
        // A fresh copy, so callers such as removeStaleCameras can modify it without touching the
        // set held by SharedPreferences.
        return new HashSet<>(cameraFilter);
    }

    // Filter type 0 lists the zone's camera ids, type 1 the supported event types
    @Override
    public List<String> listNames(long zoneId, int filterType) {
        switch (filterType) {
            case 0:
                // Blocks the calling thread until the camera list has been mapped.
                return Observable.fromIterable(cameraManager.getItemsFor(zoneId))
                        .map(camera -> Long.toString(camera.getCameraId())).toList().blockingGet();
            case 1:
                LinkedHashSet<String> supportedZoneFilters = new LinkedHashSet<>();
                // Every settings result adds into the same set, so last() yields the full union;
                // with no cameras it yields the empty default, and any failure gives an empty
                // list.
                return Observable.fromIterable(cameraManager.getItemsFor(zoneId))
                        .flatMapSingle(camera -> M2Application.getCameraRepository().getDetectionSettings(camera.getCameraId()))
                        .flatMapSingle(settings -> collectSupportedTypes(supportedZoneFilters, settings))
                        .last(new LinkedHashSet<>())
                        .map(ArrayList::new).onErrorReturnItem(new ArrayList<>())
                        .blockingGet();
            default:
                return Collections.emptyList();
        }
    }

    @Override
    public void start() {
        // After dispose(), later additions are disposed at once, so stop() has no effect. release()
        // uses clear() and so allows a restart.
        disposables.dispose();
    }

    @Override
    public void stop() {
        // Starts the zone-update subscription and keeps it in disposables so release() can cancel
        // it.
        disposables.add(subscribeToZoneUpdates());
    }

    @Override
    public void release() {
        disposables.clear();
    }

    @Override
    public void setNames(long zoneId, int filterType, Set<String> items) {
        String key = filterKey(zoneId, filterType);
        // Copies the items before storing; apply() updates the in-memory preferences at once and
        // writes to disk in the background.
        preferences.edit().putStringSet(key, new HashSet<>(items)).apply();
    }

    @Override
    public String formatName(int filterType, String name) {
        switch (filterType) {
            case 0:
                return cameraManager.getCachedCameraName(Integer.parseInt(name));
            case 1:
                try {
                    // Names that are not a resource id, or whose resource cannot be loaded, are
                    // returned as given.
                    return resources.getString(Integer.parseInt(name));
                } catch (Exception ignore) {
                    return name;
                }
            default:
                return null;
        }
    }
}
