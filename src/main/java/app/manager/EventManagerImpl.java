/*
 * Keeps the in-memory set of camera events and publishes it to subscribers. Incoming events pass a
 * validity check against a snapshot of cameras, get their camera name and time zone filled in and
 * are written to CameraEventRepository. reloadAsync then reads the whole repository back, rebuilds
 * the per-date position index and emits the list on a BehaviorSubject. Each mutating method
 * follows this write-then-reload path inside an RxJava pipeline added to one CompositeDisposable,
 * which clear() empties. Event type names and their DetectionEvent map are held alongside, and
 * recording loads go through the EventLoaderImpl built in the constructor.
 */
package app.manager;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.DownloadProgress;
import com.norlenex.nubo.data.model.events.CameraEvent;

import app.device.store.CameraEventCache;
import app.download.EventDownloader;
import app.log.AppLog;
import app.taldalio.device.Camera;
import app.taldalio.device.DetectionEvent;
import app.recording.EventLoader;
import app.recording.EventLoaderImpl;
import app.repo.CameraEventRepository;
import remote.events.EventRepository;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManagerImpl implements CameraEventCache {

    /**
     * How far ahead of the device clock an event timestamp may be before isEventInvalid rejects
     * it.
     */
    private static final long MAX_FUTURE_SKEW_MS = 5_000L;

    private static final String TAG = "EventManagerImpl";

    /**
     * A BehaviorSubject replays the latest list, so a late subscriber gets the current events at
     * once.
     */
    private final Subject<List<CameraEvent>> eventsSubject = BehaviorSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final EventLoader cameraSync;
    private final CameraEventRepository eventStore = new CameraEventRepository();

    /**
     * Index of the first event in each run of equal date strings in the last published list;
     * guarded by this object's lock.
     */
    private final ArrayList<Integer> positionList = new ArrayList<>();
    private final List<String> eventTypes = new ArrayList<>();
    private final Map<String, DetectionEvent> eventTypeMap = new HashMap<>();

    /**
     * Snapshot of cameras by id, replaced by refreshCache before each pipeline that filters or
     * fills events.
     */
    private LongSparseArray<Camera> cameraCache = new LongSparseArray<>();

    public EventManagerImpl(EventRepository api) {
        // The loader is given this cache as its second argument.
        cameraSync = new EventLoaderImpl(api, this);
        // Seeds the subject so observeEvents emits an empty list, not nothing, before the first
        // reload.
        eventsSubject.onNext(Collections.emptyList());
    }

    @Override
    public List<String> getKeys() {
        // Returns the live list, so callers see later changes made by removeKeys.
        return eventTypes;
    }

    @Override
    public synchronized List<Integer> getCodes() {
        // A copy taken under the lock that populatePositionList holds while it rebuilds the list.
        return new ArrayList<>(positionList);
    }

    @Override
    public Map<String, DetectionEvent> getEntries() {
        return eventTypeMap;
    }

    @Override
    public void removeKeys(List<String> keysToRemove) {
        // A null or empty argument leaves the names unchanged; otherwise the given list replaces
        // the whole contents.
        if (keysToRemove != null && !keysToRemove.isEmpty()) {
            eventTypes.clear();
            eventTypes.addAll(keysToRemove);
        }
    }

    @Override
    public long getCount() {
        Date date = getLastUpdate();
        // Zero stands for no stored events.
        return date != null ? date.getTime() : 0;
    }

    @Override
    public void addEvent(@NonNull CameraEvent camEvent) {
        addEvents(Collections.singletonList(camEvent));
    }

    @Override
    public void removeEvent(long eventId) {
        // Unknown ids are ignored, so no reload or emission happens for them.
        if (eventStore.hasEvent(eventId)) {
            eventStore.removeEvent(eventId);
            disposables.add(reloadAsync()
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> AppLog.logVerbose(TAG, "deleteEvent()::Done"),
                            err -> AppLog.logError(TAG, "deleteEvent()::Failed", err)));
        }
    }

    @Override
    public void addEvents(@NonNull List<CameraEvent> eventList) {
        // Refreshed first so validation and name filling use the current cameras.
        refreshCache();
        // This pipeline has no subscribeOn, so the filtering, mapping and saving run on the
        // calling thread.
        disposables.add(Observable.fromIterable(eventList)
                .filter(this::isEventValid)
                .map(this::fillCameraInfoSafe)
                .toList()
                .flatMapCompletable(this::saveEvents)
                .subscribe(() -> AppLog.logVerbose(TAG, "addEvents()::Done"),
                        err -> AppLog.logError(TAG, "addEvents()::Failed", err))
        );
    }

    @Override
    public void putAll(Map<String, DetectionEvent> types) {
        // Null or empty input keeps the existing map; otherwise its contents are replaced as a
        // whole.
        if (types != null && !types.isEmpty()) {
            eventTypeMap.clear();
            eventTypeMap.putAll(types);
        }
    }

    @Override
    public Observable<List<CameraEvent>> observeEvents() {
        return eventsSubject;
    }

    @Override
    public void clear() {
        // Only the repository is emptied here; no reload runs, so subscribers keep the last list
        // until the next emission.
        eventStore.clearEvents();
        cameraCache.clear();
        cameraSync.reset();
        // clear() rather than dispose() cancels running pipelines while keeping the composite
        // usable for later calls.
        disposables.clear();
    }

    @Override
    public boolean containsAll(List<Long> cameraIds) {
        return cameraSync.hasRecordings(cameraIds);
    }

    @Override
    public void replaceEvents(List<CameraEvent> newEvents) {
        // Only events already in the repository pass; each is swapped for the stored copy marked
        // Completed with the incoming file name, so new ids are dropped.
        disposables.add(Observable.fromIterable(newEvents)
                .filter(this::isDownloaded)
                .map(this::markDownloaded)
                .toList()
                .flatMapCompletable(this::saveDownloadedEvents)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> AppLog.logVerbose(TAG, "updateDownloadedEvents()::Done"),
                        err -> AppLog.logError(TAG, "updateDownloadedEvents()::Failed", err))
        );
    }

    @Override
    public void removeEvents(List<Long> cameraIds) {
        cameraSync.loadRecordings(cameraIds, M2Application.getConfigurationManager());
    }

    @Override
    public CameraEvent getEvent(long eventId) {
        return eventStore.getEvent(eventId);
    }

    @Override
    public void setTag(long cameraId, String tag) {
        // getEvents() is read on the calling thread when the pipeline is built; only the later
        // steps move to the io scheduler.
        disposables.add(Observable.fromIterable(eventStore.getEvents())
                .filter(event -> event.getCameraId() == cameraId)
                .map(new CameraEventTagFunction(tag))
                .toList()
                .flatMapCompletable(this::renameEvents)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> AppLog.logVerbose(TAG, "updateCameraName()::Done"),
                        err -> AppLog.logError(TAG, "updateCameraName()::Failed", err))
        );
    }

    @Override
    public void deleteEvent(long cameraId) {
        // Collects the ids of every stored event for this camera and removes them in one call
        // before a single reload.
        disposables.add(Observable.fromIterable(eventStore.getEvents())
                .filter(event -> event.getCameraId() == cameraId)
                .map(CameraEvent::getEventId)
                .toList()
                .flatMapCompletable(this::deleteEventsOf)
                .subscribe(() -> AppLog.logVerbose(TAG, "deleteEventsForCamera()::Done"),
                        err -> AppLog.logError(TAG, "deleteEventsForCamera()::Failed", err))
        );
    }

    @Override
    public void prune() {
        refreshCache();
        // Drops stored events whose camera is no longer in the refreshed snapshot.
        disposables.add(Observable.fromIterable(eventStore.getEvents())
                .filter(this::isNotCached)
                .map(CameraEvent::getEventId)
                .toList()
                .flatMapCompletable(this::removeRedundantEvents)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> AppLog.logVerbose(TAG, "cleanRedundantEvents()::Done"),
                        err -> AppLog.logError(TAG, "cleanRedundantEvents()::Failed", err))
        );
    }

    @Override
    public void refresh() {
        refreshCache();
        // Every stored event is passed through a CameraEventFunction bound to this manager, then
        // all are saved back and reloaded once.
        disposables.add(Observable.fromIterable(eventStore.getEvents())
                .map(new CameraEventFunction(this))
                .toList()
                .flatMapCompletable(this::renameAllEvents)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> AppLog.logVerbose(TAG, "updateCameraNames()::Done"),
                        err -> AppLog.logError(TAG, "updateCameraNames()::Failed", err))
        );
    }

    @Override
    public Date getLastUpdate() {
        List<CameraEvent> items = eventStore.getEvents();
        if (items == null || items.isEmpty()) return null;

        // Takes element 0 of the repository list as the last update; an empty list or a null first
        // element gives null.
        CameraEvent event = items.get(0);
        return event != null ? event.getTimestamp() : null;
    }

    private void refreshCache() {
        cameraCache = M2Application.getCameraManager().getItemMap();
    }

    private boolean isEventInvalid(CameraEvent event) {
        if (event == null) return true;

        if (event.isUnknownType()) return true;

        long eventTime = event.getTimestampMillis();

        // For example, with now at 1,000,000 ms an event at 1,006,000 is 6,000 ahead and rejected,
        // while one at 1,005,000 is exactly 5,000 ahead and kept.
        if (eventTime - System.currentTimeMillis() > MAX_FUTURE_SKEW_MS) {
            AppLog.logWtf(TAG, "isEventInvalid(): Event timestamp(" + eventTime + ") is greater than now(" + System.currentTimeMillis() + ")");
            return true;
        }

        // Events for cameras absent from the snapshot are rejected, so addEvents never stores an
        // event without a known camera.
        if (cameraCache.get(event.getCameraId()) == null) {
            AppLog.logWtf(TAG, "isEventInvalid(): Cache doesn't contain camera with ID = " + event.getCameraId());
            return true;
        }
        return false;
    }

    private boolean isEventValid(CameraEvent event) throws Exception {
        return !isEventInvalid(event);
    }

    private boolean isNotCached(CameraEvent event) throws Exception {
        // Uses indexOfKey, so an id mapped to a null value counts as cached here, whereas
        // isEventInvalid treats it as missing.
        return cameraCache.indexOfKey(event.getCameraId()) < 0;
    }

    private CameraEvent fillCameraInfo(CameraEvent event) throws Exception {
        // A missing camera leaves the event untouched; a null camera time zone keeps the event's
        // own.
        Camera camera = cameraCache.get(event.getCameraId());
        if (camera != null) {
            event.setCameraName(camera.getName());
            if (camera.getTimeZone() != null) event.setTimeZone(camera.getTimeZone());
        }
        return event;
    }

    private CameraEvent applyCacheInfo(CameraEvent event) throws Exception {
        // Unlike fillCameraInfo, both fields are overwritten and the camera is expected to be in
        // the cache.
        event.setCameraName(cameraCache.get(event.getCameraId()).getName());
        event.setTimeZone(cameraCache.get(event.getCameraId()).getTimeZone());
        return event;
    }

    /**
     * Lets the checked-exception method be used as a plain map step; any exception still reaches
     * the pipeline's error handler.
     */
    public CameraEvent fillCameraInfoSafe(CameraEvent event) {
        try {
            return fillCameraInfo(event);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    public CameraEvent applyCacheInfoSafe(CameraEvent event) {
        try {
            return applyCacheInfo(event);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private CameraEvent markDownloaded(CameraEvent event) throws Exception {
        // Works on the stored instance, not the incoming one, so other stored fields are kept and
        // only progress and file name change.
        CameraEvent item = eventStore.getEvent(event.getEventId());
        item.setDownloadProgress(new DownloadProgress(EventDownloader.DownloadStatus.Completed));
        item.setFileName(event.getFileName());
        return item;
    }

    private boolean isDownloaded(CameraEvent event) throws Exception {
        // Checks only presence in the repository, which is what limits replaceEvents to known
        // events.
        return eventStore.hasEvent(event.getEventId());
    }

    private CompletableSource saveDownloadedEvents(List<CameraEvent> events) throws Exception {
        eventStore.addEvents(events);
        return reloadAsync();
    }

    private CompletableSource saveEvents(List<CameraEvent> events) throws Exception {
        eventStore.addEvents(events);
        return reloadAsync();
    }


    private CompletableSource renameAllEvents(List<CameraEvent> events) throws Exception {
        eventStore.addEvents(events);
        return reloadAsync();
    }


    private CompletableSource renameEvents(List<CameraEvent> newEvents) throws Exception {
        eventStore.addEvents(newEvents);
        return reloadAsync();
    }


    private CompletableSource deleteEventsOf(List<Long> listIds) throws Exception {
        eventStore.removeEvents(listIds);
        return reloadAsync();
    }

    public static CameraEvent withCameraName(String cameraName, CameraEvent event) throws Exception {
        event.setCameraName(cameraName);
        return event;
    }

    private CompletableSource removeRedundantEvents(List<Long> fileIds) throws Exception {
        eventStore.removeEvents(fileIds);
        return reloadAsync();
    }

    /**
     * Runs on whichever thread subscribes to reloadAsync; the lock makes concurrent reloads take
     * turns.
     */
    private synchronized void reloadEvents() throws Exception {
        List<CameraEvent> allEvents = eventStore.getEvents();
        // positionList is rebuilt before subscribers are notified, so code run from onNext sees the
        // positions of the new list. Reloads hold the lock from read to publish, so the subject is
        // not called from two threads at once and the last list published is the newest.
        populatePositionList(allEvents);
        eventsSubject.onNext(allEvents);
    }

    /**
     * Example: date strings [A, A, B, null, B, C] give [0, 2, 5]; the null is skipped and never
     * becomes the comparison anchor, so index 4 is compared with index 2.
     */
    private synchronized void populatePositionList(List<CameraEvent> allEvents) {
        positionList.clear();
        try {
            for (int i = 0, maxLength = allEvents.size(); i < maxLength; i++) {
                CameraEvent cameraEvent = allEvents.get(i);
                if (cameraEvent == null) continue;

                // The first non-null event always starts a group.
                if (positionList.size() == 0) {
                    positionList.add(i);
                } else {
                    CameraEvent lastItem = allEvents.get(positionList.get(positionList.size() - 1));
                    if (lastItem == null || !cameraEvent.getDateString().equals(lastItem.getDateString())) {
                        positionList.add(i);
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // On this error positionList keeps the entries added before it.
            AppLog.logError(TAG, "populatePositionList()::Failed", e);
        }
    }

    private Completable reloadAsync() {
        // Deferred: nothing is read or emitted until the returned Completable is subscribed.
        return Completable.fromAction(this::reloadEvents);
    }
}
