/*
 * Drives camera firmware upgrades. startFirmwareUpdate asks the server for firmware info; an
 * upgradable answer sends the update request, marks the camera as updating and starts following
 * its server jobs. Every resulting status passes through dispatchEvent, which sets the camera's
 * link state, resets the cache's started flag on errors or success, posts CameraUpdateEvents and
 * feeds any per-camera BehaviorSubject. loadAll and loadDevices return only connected cameras with
 * an update available. All streams and requests live in one CompositeDisposable: release clears
 * it, and start cancels known jobs and disposes it.
 */
package app.manager;

import android.util.LongSparseArray;

import com.norlenex.nubo.application.M2Application;

import app.client.core.data.event.FirmwareUpdateEvent;
import app.client.core.data.event.CameraUpdateEvent;
import app.client.mobile.core.event.CameraUpdateType;
import app.main.data.remote.device.FirmwareStatus;
import app.client.core.data.event.bus.EventBusHolder;
import app.device.store.DeviceLoader;
import app.device.store.LabelStore;
import app.server.jobs.v7.JobManager;
import app.server.jobs.v7.ServerJobManagerHolder;
import app.taldalio.device.Camera;
import nubo.firmware.FirmwareVersionWrapper;
import app.server.model.job.ServerJob;
import camera.firmware.FirmwareUpgradeJob;
import nubo.camera.status.CameraLinkState;
import app.log.AppLog;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks firmware upgrade jobs per camera and turns their statuses into FirmwareUpdateEvent updates on
 * the camera, the event bus and the per-camera subjects.
 */
public class FirmwareUpgradeManagerImpl implements DeviceLoader {
    private static final String TAG = "FirmwareUpgradeManagerI";

    /**
     * Shared camera job manager from ServerJobManagerHolder; start resets it after cancelling
     * jobs.
     */
    private final JobManager<FirmwareUpgradeJob> jobs;

    /**
     * Job IDs already observed per camera. This stops a second subscription to the same job, and
     * cancelFirmwareJobs and start use it to remove jobs.
     */
    private final LongSparseArray<Set<String>> subscribedJobIds;

    /**
     * Created on demand by observeFirmwareUpdates and dropped after a finished event.
     */
    private final LongSparseArray<BehaviorSubject<FirmwareUpdateEvent>> subjects;

    /**
     * Holds the job-following streams and the server requests, so that release or start can cancel
     * them together.
     */
    private final CompositeDisposable subscriptions;

    {
        // The instance initializer runs before any constructor body, so every field is set before
        // any method can run.
        jobs = ServerJobManagerHolder.cameraJobManager;
        subscribedJobIds = new LongSparseArray<>();
        subjects = new LongSparseArray<>();
        subscriptions = new CompositeDisposable();
    }

    /**
     * The filter runs on the io scheduler and the list is delivered on the main thread; an empty
     * source gives an empty list.
     */
    private Single<List<Camera>> filterCameras(List<Camera> source, boolean selected) {
        return Observable.fromIterable(source)
                .filter(camera -> passesFilter(selected, camera))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean isEligible(Camera camera, boolean selected) {
        if (!camera.isConnected()) return false;
        if (!M2Application.getFirmwareCache().isUpdateAvailable(camera)) return false;
        // Example: a connected camera with an update available passes when selected is true, and
        // when selected is false it passes only if canEdit returns false for its ID.
        return selected || !M2Application.getAppComponent().getFirmwareUpdateManager().canEdit(camera.getCameraId());
    }

    /**
     * Declared to throw Exception so that it matches the Rx Predicate lambda that calls it.
     */
    private boolean passesFilter(boolean selected, Camera cam) throws Exception {
        return isEligible(cam, selected);
    }

    private void onUpgradeJob(long cameraId, FirmwareUpgradeJob firmwareJob) throws Exception {
        AppLog.logWarning(TAG, "upgradeFirmware()::" + firmwareJob);
        // The job is handed to the job manager first; then its first status is dispatched with 0
        // percent.
        jobs.handleJob(firmwareJob);
        dispatchEvent(new FirmwareUpdateEvent(cameraId, 0, firmwareJob.getStatusDetails().getUpgradeStatus()));
    }

    private void onUpgradeError(long cameraId, Throwable e) throws Exception {
        AppLog.logDebug(TAG, "upgradeFirmware()::Failed: " + e.getMessage());
        dispatchEvent(new FirmwareUpdateEvent(cameraId, 0, FirmwareStatus.Error));
    }

    private Publisher<FirmwareUpgradeJob> subscribeToJobUpdates(long cameraId, ServerJob job) throws Exception {
        // The per-camera set is created lazily on the first job seen for that camera.
        if (subscribedJobIds.get(cameraId) == null) {
            subscribedJobIds.put(cameraId, new HashSet<>());
        }
        String jobId = job.getJobId();
        // Set.add returns false for a repeated job ID; the empty Flowable then completes at once,
        // so flatMap adds nothing for the duplicate.
        if (subscribedJobIds.get(cameraId).add(jobId)) {
            AppLog.logVerbose(TAG, "subscribeOnFirmwareUpdates()::Subscribed to Job ID=" + jobId);
            return jobs.observeJobs(cameraId, jobId);
        }
        AppLog.logWtf(TAG, "subscribeOnFirmwareUpdates()::Already subscribed to Job ID=" + jobId);
        return Flowable.empty();
    }

    @Override
    public void subscribeToFirmwareJobs(long cameraId) {
        // Only jobs that are neither empty nor ended are followed. Each job's update stream is
        // merged by flatMap and handled on the main thread by onJobUpdate. An error ends the whole
        // camera stream and is only logged.
        subscriptions.add(jobs.observeCamera(cameraId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(job -> !job.isEmpty() && !job.isEnded())
                .flatMap(job -> subscribeToJobUpdates(cameraId, job))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(job -> onJobUpdate(job),
                        e -> AppLog.logDebug(TAG, "subscribeOnFirmwareUpdates()::Failed: " + e.getMessage()))
        );
    }

    @Override
    public void startFirmwareUpdate(long cameraId) {
        // Make an initial fw status request.
        requestFirmwareStatus(cameraId);
    }

    private void onFirmwareFetched(long cameraId, FirmwareVersionWrapper firmwareVersionWrapper) throws Exception {
        // A non-upgradable answer throws here, so no update request is sent for this camera.
        if (!firmwareVersionWrapper.isUpgradable()) {
            throw new RuntimeException("Unexpected status: " + firmwareVersionWrapper.getStatus());
        }
        // onUpgradeComplete is called right after the request is subscribed; it does not depend on
        // the request's outcome.
        fetchFirmware(cameraId);
        onUpgradeComplete(cameraId);
    }

    private void onFetchError(long cameraId, Throwable e) throws Exception {
        AppLog.logDebug(TAG, "getFirmware()::Failed: " + e.getMessage());
        // Dispatch Error status if request failed to prevent this camera from misbehaving.
        dispatchEvent(new FirmwareUpdateEvent(cameraId, 0, FirmwareStatus.Error));
    }

    @Override
    public void cancelFirmwareJobs(long cameraId) {
        // The local name shadows the field, so the job manager is reached through this.jobs inside
        // the loop.
        Set<String> jobs = subscribedJobIds.get(cameraId);
        if (jobs != null) {
            for (String jobId : jobs) {
                this.jobs.cancelJob(jobId);
            }
        }
        // The camera's set is removed even when it was null, so later jobs with the same IDs can
        // be followed again.
        subscribedJobIds.remove(cameraId);
    }

    @Override
    public void start() {
        // Cancels every known job of every camera before the job manager is reset.
        for (int i = 0; i < subscribedJobIds.size(); i++) {
            for (String jobs : subscribedJobIds.valueAt(i)) {
                this.jobs.cancelJob(jobs);
            }
        }
        jobs.reset();
        subjects.clear();
        // dispose() is final. Anything added to subscriptions afterwards is disposed at once,
        // unlike clear() in release, which keeps the container usable.
        subscriptions.dispose();
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
        // clear disposes the current streams but keeps the container usable for later additions.
        subscriptions.clear();
    }

    private void onUpgradeComplete(long cameraId) {
        Camera camera = M2Application.getCameraManager().getCameraById(cameraId);
        // Before any job status arrives, the camera gets an Initializing event at 0 percent and
        // the UpdatingFirmware state. A Complete update is then posted and its jobs are followed.
        camera.setFirmwareUpdateEvent(new FirmwareUpdateEvent(cameraId, 0, FirmwareStatus.Initializing));
        camera.setCameraState(CameraLinkState.UpdatingFirmware);
        EventBusHolder.BUS.post(new CameraUpdateEvent(CameraUpdateType.Complete, cameraId));
        subscribeToFirmwareJobs(cameraId);
    }

    @Override
    public Single<List<Camera>> loadAll(boolean selected) {
        return filterCameras(M2Application.getCameraManager().getItems(), selected);
    }

    @Override
    public Single<List<Camera>> loadDevices(boolean selected, long zoneId) {
        return filterCameras(M2Application.getCameraManager().getItemsFor(zoneId), selected);
    }

    @Override
    public Flowable<FirmwareUpdateEvent> observeFirmwareUpdates(long cameraId) {
        // The subject is created lazily per camera. BehaviorSubject replays the latest event to
        // each new subscriber, and LATEST keeps only the newest event when the subscriber falls
        // behind.
        if (subjects.get(cameraId) == null) {
            subjects.put(cameraId, BehaviorSubject.create());
        }
        return subjects.get(cameraId).toFlowable(BackpressureStrategy.LATEST);
    }

    private void markUpToDate(Camera camera) {
        // Returns the camera to Connected and clears its event before the cache entry is
        // rewritten.
        camera.setCameraState(CameraLinkState.Connected);
        camera.setFirmwareUpdateEvent(null);

        final LabelStore labelStore = M2Application.getFirmwareCache();
        String version = labelStore.getTargetVersion(camera.getCameraId());
        // Both constructor arguments are the cached target version, and both are null when no
        // entry is cached.
        FirmwareVersionWrapper firmwareVersion = new FirmwareVersionWrapper(version, version);
        firmwareVersion.setCameraId(camera.getCameraId());
        firmwareVersion.setStatus("up-to-date");
        labelStore.setFirmware(camera.getCameraId(), firmwareVersion);

        EventBusHolder.BUS.post(new CameraUpdateEvent(CameraUpdateType.Complete, camera.getCameraId()));
    }

    private void onJobUpdate(FirmwareUpgradeJob job) {
        AppLog.logWarning(TAG, "onJobUpdate()::" + job.getStatusDetails().getUpgradeStatus() + "::" + job.getStatusDetails().getProgress());
        // The percent and status both come from the job's status details.
        dispatchEvent(new FirmwareUpdateEvent(job.getCameraId(), job.getStatusDetails().getPercent(), job.getStatusDetails().getUpgradeStatus()));
    }

    private void dispatchEvent(FirmwareUpdateEvent event) {
        // A null event or an unknown camera returns early, so nothing is posted and no subject is
        // fed.
        if (event == null) return;
        long cameraId = event.getCameraId();
        Camera camera = M2Application.getCameraManager().getCameraById(cameraId);
        if (camera == null) return;

        // Error and ClientError clear the started flag and return the camera to Connected. Success
        // clears the flag and runs markUpToDate. Every other status, Ping included, sets
        // UpdatingFirmware.
        switch (event.getStatus()) {
            case Error:
            case ClientError:
                M2Application.getFirmwareCache().setUpdateStarted(cameraId, false);
                camera.setCameraState(CameraLinkState.Connected);
                break;
            case Success:
                M2Application.getFirmwareCache().setUpdateStarted(cameraId, false);
                // markUpToDate clears the camera's event, and the check below then stores this
                // Success event again because it is not a Ping.
                markUpToDate(camera);
                break;
            default:
                camera.setCameraState(CameraLinkState.UpdatingFirmware);
                break;
        }

        // Prevent Ping status from overwriting current firmware status.
        if (event.getStatus() != FirmwareStatus.Ping || camera.getFirmwareUpdateEvent() == null) {
            camera.setFirmwareUpdateEvent(event);
        }
        // Posted for every event that gets this far, including a Ping that was not stored.
        EventBusHolder.BUS.post(new CameraUpdateEvent(CameraUpdateType.Firmware, cameraId));

        // A subject exists only if observeFirmwareUpdates was called for this camera and no
        // finished event has removed it since.
        BehaviorSubject<FirmwareUpdateEvent> eventSubject = subjects.get(cameraId);
        if (eventSubject != null) {
            eventSubject.onNext(event);
            // Drop the subject once the event is final.
            if (event.isFinished()) {
                // A later observeFirmwareUpdates call creates a fresh subject with nothing to replay.
                subjects.remove(cameraId);
            }
        }
    }

    /**
     * Requests a firmware upgrade for the camera.
     *
     * @param cameraId ID of the camera to be upgraded
     */
    private void fetchFirmware(long cameraId) {
        // A returned job goes to onUpgradeJob. A failure goes to onUpgradeError, which dispatches
        // an Error status and so clears the started flag.
        subscriptions.add(M2Application.getServerApi()
                .getUserService()
                .requestDefaultFirmwareUpdate(cameraId)
                .subscribe(job -> onUpgradeJob(cameraId, job),
                        throwable -> onUpgradeError(cameraId, throwable))
        );
    }

    /**
     * Requests the required firmware version for the camera.
     *
     * @param cameraId ID of the camera
     */
    private void requestFirmwareStatus(long cameraId) {
        // This is kept in subscriptions, so release or start cancels a pending request.
        subscriptions.add(M2Application.getServerApi()
                .getUserService()
                .getFirmwareInfo(cameraId)
                .subscribe(response -> onFirmwareFetched(cameraId, response),
                        throwable -> onFetchError(cameraId, throwable))
        );
    }
}
