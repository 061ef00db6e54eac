package app.recording;

import com.norlenex.nubo.data.model.events.CameraEvent;

import app.device.store.CameraEventCache;
import app.device.store.StateHolder;
import app.log.AppLog;

import remote.events.EventRepository;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.adapter.rxjava2.Result;

/**
 * Loads the latest events of cameras in one request and adds them to the cache. A camera counts as
 * loaded once its request has ended, also when it failed, so the feed can tell "no events" from
 * "still loading".
 */
public class EventLoaderImpl implements EventLoader {

    private static final String TAG = "EventLoaderImpl";

    /**
     * Events asked for per request.
     */
    private static final int EVENT_COUNT = 100;

    private final EventRepository api;
    private final CameraEventCache cache;
    private final Set<Long> loadedCameras = new HashSet<>();
    private final Set<Long> requestedCameras = new HashSet<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public EventLoaderImpl(EventRepository api, CameraEventCache cache) {
        this.api = api;
        this.cache = cache;
    }

    @Override
    public synchronized boolean hasRecordings(List<Long> cameraIds) {
        return loadedCameras.containsAll(cameraIds);
    }

    /**
     * Events are listed for every user; the rights are not consulted.
     */
    @Override
    public synchronized void loadRecordings(List<Long> cameraIds, StateHolder userRights) {
        final List<Long> ids = new ArrayList<>(cameraIds);
        // cameras whose events are still on their way are not asked for again
        if (!requestedCameras.addAll(ids)) {
            return;
        }
        disposables.add(api.getLatestEvents(EVENT_COUNT, ids, null)
                .doFinally(() -> markLoaded(ids))
                .subscribe(this::onEventsLoaded,
                        err -> AppLog.logError(TAG, "loadEvents()::Failed", err)));
    }

    private void onEventsLoaded(Result<List<CameraEvent>> result) {
        if (result.isError() || result.response() == null || !result.response().isSuccessful()) {
            AppLog.logError(TAG, "loadEvents()::Failed", result.error());
            return;
        }
        List<CameraEvent> events = result.response().body();
        if (events != null) {
            cache.addEvents(events);
        }
        AppLog.logVerbose(TAG, "loadEvents()::Done");
    }

    private synchronized void markLoaded(List<Long> cameraIds) {
        loadedCameras.addAll(cameraIds);
        requestedCameras.removeAll(cameraIds);
    }

    @Override
    public synchronized void reset() {
        disposables.clear();
        loadedCameras.clear();
        requestedCameras.clear();
    }
}
