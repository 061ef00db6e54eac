package app.recording;

import app.device.store.RecordStore;
import app.device.store.StateHolder;
import app.log.AppLog;

import camera.recording.Recording;
import camera.recordings.RecordingService;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads each camera's recordings page by page, newest first, and hands every page to the store.
 */
public class RecordingLoaderImpl implements RecordingLoader {

    private static final String TAG = "RecordingLoaderImpl";

    /**
     * Recordings asked for per request; a shorter page is the last one.
     */
    private static final int PAGE_SIZE = 100;

    private final RecordingService api;
    private final RecordStore store;
    private final Set<Long> requestedCameras = new HashSet<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public RecordingLoaderImpl(RecordingService api, RecordStore store) {
        this.api = api;
        this.store = store;
    }

    @Override
    public synchronized boolean isLoading(List<Long> cameraIds) {
        return requestedCameras.containsAll(cameraIds);
    }

    @Override
    public synchronized void loadRecordings(List<Long> cameraIds, StateHolder userRights) {
        if (!userRights.getUserRights().isPlayback()) {
            AppLog.logVerbose(TAG, "loadRecordings()::No playback rights");
            return;
        }
        for (Long cameraId : cameraIds) {
            if (requestedCameras.add(cameraId)) {
                loadPage(cameraId, 0);
            }
        }
    }

    /**
     * maxTimestamp 0 asks for the newest recordings; each next page ends before the oldest start
     * of the page before it.
     */
    private void loadPage(final long cameraId, final long maxTimestamp) {
        disposables.add(api.listRecordings(cameraId, PAGE_SIZE, maxTimestamp)
                .subscribe(recordings -> onPageLoaded(cameraId, recordings),
                        err -> onLoadFailed(cameraId, err)));
    }

    private void onPageLoaded(long cameraId, List<Recording> recordings) {
        store.replaceRecords(cameraId, recordings);
        if (recordings.size() < PAGE_SIZE) {
            AppLog.logVerbose(TAG, "loadRecordings()::Done " + cameraId);
            return;
        }
        long oldestStart = Long.MAX_VALUE;
        for (Recording recording : recordings) {
            oldestStart = Math.min(oldestStart, recording.getStartTimeMillis());
        }
        if (oldestStart > 0) {
            loadPage(cameraId, oldestStart - 1);
        }
    }

    /**
     * The camera is forgotten, so the next request loads it again.
     */
    private synchronized void onLoadFailed(long cameraId, Throwable err) {
        AppLog.logError(TAG, "loadRecordings()::Failed " + cameraId, err);
        requestedCameras.remove(cameraId);
    }

    @Override
    public synchronized void cancel() {
        disposables.clear();
        requestedCameras.clear();
    }
}
