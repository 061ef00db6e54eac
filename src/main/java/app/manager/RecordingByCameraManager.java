/*
 * Keeps recordings in memory per camera id and publishes each camera's current list through a
 * BehaviorSubject. A RecordingLoader, given this store, supplies data through addRecord and
 * replaceRecords. Each change emits the whole current list, but only when a subject already exists
 * for that camera. observeRecords creates the subject on demand and starts a load when none is
 * running, while start() discards all repositories and subjects and cancels loading.
 */
package app.manager;

import android.util.LongSparseArray;

import com.norlenex.nubo.application.M2Application;

import app.recording.RecordingLoader;
import app.recording.RecordingLoaderImpl;
import app.device.store.RecordStore;
import camera.recording.Recording;
import app.repo.RecordingRepository;

import camera.recordings.RecordingService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.Collections;
import java.util.List;

public class RecordingByCameraManager implements RecordStore {

    private static final String logTag = "RecordingByCameraManage";

    /**
     * Repositories are created lazily on the first add or replace for a camera.
     */
    private final LongSparseArray<RecordingRepository> recordingsByCamera = new LongSparseArray<>();
    /**
     * Created only by observeRecords. Cameras that nobody observes receive data without emitting
     * anything.
     */
    private final LongSparseArray<Subject<List<Recording>>> recordingSubjects = new LongSparseArray<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final RecordingLoader recordingLoader;

    public RecordingByCameraManager(RecordingService api) {
        // Passes itself as the loader's store, so loaded recordings return through addRecord or
        // replaceRecords.
        this.recordingLoader = new RecordingLoaderImpl(api, this);
    }

    @Override
    public void addRecord(Recording record) {
        final long cameraId = record.getCameraId();

        if (recordingsByCamera.get(cameraId) == null) {
            recordingsByCamera.put(cameraId, new RecordingRepository());
        }

        recordingsByCamera.get(cameraId).addRecording(record);

        // A subject created after this add starts empty and sees these recordings only with the
        // next add or replace.
        if (recordingSubjects.get(cameraId) != null) {
            recordingSubjects.get(cameraId).onNext(recordingsByCamera.get(cameraId).getRecordings());
        }
    }

    @Override
    public long getTimestamp(long cameraId) {
        if (recordingsByCamera.get(cameraId) != null) {
            final List<Recording> recordings = recordingsByCamera.get(cameraId).getRecordings();
            // Gives the start time of the last recording in the list, or 0 when the camera has no
            // repository or no recordings.
            if (!recordings.isEmpty()) {
                return recordings.get(recordings.size() - 1).getStartTimeMillis();
            }
        }
        return 0;
    }

    @Override
    public Observable<List<Recording>> observeRecords(long cameraId) {
        // Repeated calls for one camera return the same subject, which replays its latest list to
        // new subscribers.
        if (recordingSubjects.get(cameraId) == null) {
            recordingSubjects.put(cameraId, BehaviorSubject.create());
        }

        // Starts a load only when the loader reports none running for this camera, so repeated
        // observation does not start duplicate loads.
        final boolean loaderRunning = recordingLoader.isLoading(Collections.singletonList(cameraId));
        if (!loaderRunning) {
            recordingLoader.loadRecordings(Collections.singletonList(cameraId), M2Application.getConfigurationManager());
        }

        return recordingSubjects.get(cameraId);
    }

    private void removeFirstIfEmpty(final List<Recording> recordings) {
        final Recording first = recordings.get(0);
        if (first.getStartTimeMillis() == first.getEndTimeMillis()) {
            recordings.remove(0);
        }
    }

    @Override
    public void stop() {}

    @Override
    public void start() {
        // Repositories are emptied before the map is cleared. The loader is then cancelled and all
        // subjects are dropped, so earlier observers receive nothing further.
        for (int i = 0; i < recordingsByCamera.size(); i++) {
            recordingsByCamera.valueAt(i).clearRecordings();
        }
        recordingsByCamera.clear();

        recordingLoader.cancel();
        recordingSubjects.clear();
        disposables.dispose();
    }

    @Override
    public void release() {
        disposables.clear();
    }

    @Override
    public void replaceRecords(long cameraId, List<Recording> records) {
        if (recordingsByCamera.get(cameraId) == null) {
            recordingsByCamera.put(cameraId, new RecordingRepository());
        }

        // Hands the whole list to addRecordings and then calls adjustRecordingEnds. Whatever list
        // the repository ends up with is emitted if the camera is being observed.
        recordingsByCamera.get(cameraId).addRecordings(records);
        recordingsByCamera.get(cameraId).adjustRecordingEnds();

        if (recordingSubjects.get(cameraId) != null) {
            recordingSubjects.get(cameraId).onNext(recordingsByCamera.get(cameraId).getRecordings());
        }
    }
}
