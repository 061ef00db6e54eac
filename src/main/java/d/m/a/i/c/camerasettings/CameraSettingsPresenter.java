/*
 * Drives one camera's settings view from three streams started on attach: its detection flags, the
 * zone list narrowed to its zone, and the server Wi-Fi jobs for it. A job that arrives non-empty
 * and not ended is followed through its own updates. When one of those updates shows it ended
 * successfully, the presenter subscribes to the camera's Wi-Fi status, requests a refresh, and
 * writes the job's outcome into each status received. All subscriptions share one container that
 * detach clears, and view calls first check that a view is attached.
 */
package d.m.a.i.c.camerasettings;

import androidx.annotation.NonNull;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.WifiStatus;
import com.norlenex.nubo.data.model.zone.Zone;

import app.log.AppLog;
import app.taldalio.device.Camera;
import app.server.model.job.ServerJob;
import camera.wifi.WifiJob;
import nubo.camera.status.ConnectivityState;
import d.m.a.g.i.di.AppComponents;
import app.server.jobs.v7.JobManager;
import app.server.jobs.v7.ServerJobManagerHolder;
import app.device.store.DeviceRepo;
import app.device.store.ItemCache;
import app.device.store.LevelStore;
import app.device.store.ZoneStore;
import app.ui.base.BasePresenter;
import d.m.a.i.c.settingsview.CameraSettingsView;

import org.reactivestreams.Publisher;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for one camera's settings screen; its subscriptions live from attach until detach.
 */
public class CameraSettingsPresenter extends BasePresenter<CameraSettingsView> {
    private static final String LOG_TAG = "CameraSettingsPresenter";

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final JobManager<WifiJob> wifiJobs;

    private LevelStore detectionRepository;
    private ZoneStore zoneRepository;
    private ItemCache cameraManager;
    private String wifiJobId;
    private Camera camera;

    /**
     * Resolves the camera once; every later stream reads its id and zone id from this object.
     */
    public CameraSettingsPresenter(AppComponents appComponents, long cameraId) {
        this.zoneRepository = appComponents.getZoneManager();
        this.cameraManager = appComponents.getCameraManager();
        this.detectionRepository = appComponents.getDetectionModeController();

        this.camera = cameraManager.getCameraById(cameraId);
        this.wifiJobs = ServerJobManagerHolder.streamJobManager;
    }

    @Override
    public void detach() {
        super.detach();
        // clear() disposes the current subscriptions but leaves the container usable, so a later
        // attach can add new ones.
        subscriptions.clear();
    }

    @Override
    public void attach(CameraSettingsView mvpView) {
        super.attach(mvpView);
        subscribeToWifiJobs();
    }

    /**
     * Starts the detection, zone and Wi-Fi job streams in that order; a new attach after detach
     * starts them again on the cleared container.
     */
    private void subscribeToWifiJobs() {
        subscribeToDetectionProperties();

        subscriptions.add(subscribeToZoneList());

        final long cameraId = camera.getCameraId();
        // Only jobs on the camera stream are filtered; once a job passes, flatMap follows its own
        // update stream, whose updates, including the one marking it ended, go to onWifiJobUpdate
        // on whichever thread emits them.
        subscriptions.add(wifiJobs.observeCamera(cameraId)
                .filter(job -> !job.isEmpty() && !job.isEnded())
                .flatMap(job -> this.createWifiJob(cameraId, job))
                .subscribe(wifiJob -> this.onWifiJobUpdate(wifiJob),
                        e -> AppLog.logDebug(LOG_TAG, "subscribeToWifiJobs()::Failed: " + e.getMessage())));
    }

    private void subscribeToDetectionProperties() {
        final long cameraId = camera.getCameraId(); /* bind to this camera ID */
        subscriptions.add(detectionRepository.getDetectionFlags(cameraId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mask -> this.onDetectionMaskChanged(mask),
                        e -> AppLog.logDebug(LOG_TAG, "subscribeToDetectionProperties()::Failed: " + e.getMessage())));
    }

    private Publisher<WifiJob> createWifiJob(long cameraId, ServerJob job) throws Exception {
        // Each new job overwrites wifiJobId with its job id as a side effect.
        final String jobId = this.wifiJobId = job.getJobId();
        return wifiJobs.observeJobs(cameraId, jobId);
    }

    private void onDetectionMaskChanged(Integer mask) throws Exception {
        AppLog.logVerbose(LOG_TAG, "subscribeToDetectionProperties()::Mask = " + mask);
        if (hasView()) {
            getView().showDetectionMask(mask);
        }
    }

    private void onWifiStatusReceived(WifiJob wifiJob, WifiStatus wifiStatus) throws Exception {
        applyWifiJob(wifiStatus, wifiJob);
    }

    private boolean isZoneOfCamera(Zone zone) throws Exception {
        return zone.getZoneId() == camera.getZoneId();
    }

    private void onWifiJobUpdate(WifiJob wifiJob) {
        // Only an ended job with successful status details goes on; a running job, or one ended
        // with a failure, returns here.
        if (!wifiJob.isEnded() || !wifiJob.getStatusDetails().isSuccessful())
            return;

        final long cameraId = wifiJob.getCameraId();
        // A job for a camera no longer in the cache is logged and ignored.
        if (!cameraManager.contains(cameraId)) {
            AppLog.logWtf(LOG_TAG, "onWifiJobUpdate()::Unknown camera with ID = " + wifiJob.getCameraId());
            return;
        }

        final DeviceRepo connectivityManager = M2Application.getAppComponent().getConnectivityManager();
        // Each such job adds one more status subscription, held until detach; every status emitted
        // is passed with this job to applyWifiJob.
        subscriptions.add(connectivityManager.observeWifi(cameraId).subscribe(wifiStatus -> {
            this.onWifiStatusReceived(wifiJob, wifiStatus);
        }));
        connectivityManager.refreshWifiStatus(cameraId);
    }

    private void onZoneLoaded(Zone zone) {
        if (hasView()) {
            getView().showZone(zone.getZoneId(), zone.getName());
        }
    }

    @NonNull
    private Disposable subscribeToZoneList() {
        // Each zone list is split into zones, and only those whose id equals the camera's zone id
        // reach the view; with no match the view gets no call.
        return zoneRepository.observeZones()
                .flatMap(Observable::fromIterable)
                .filter(this::isZoneOfCamera)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onZoneLoaded,
                        e -> AppLog.logError(LOG_TAG, "subscribeToZoneList()::Failed", e));
    }

    // Applies the result of a finished Wi-Fi job to the given status.
    private void applyWifiJob(WifiStatus status, WifiJob wifiJob) {
        // Only the first matching job kind is applied; a job of none of the three kinds leaves the
        // status unchanged.
        if (wifiJob.isEnableOrDisable()) {
            status.setEnabled(wifiJob.getJobDetails().isEnabled());
        } else if (wifiJob.isAddNetwork()) {
            status.setSsid(wifiJob.getJobDetails().getSsid());
            status.setStatus(ConnectivityState.Connected);
        } else if (wifiJob.isConnectNetwork()) {
            // When no cached entry exists for this camera and network id, the status stays as it
            // was.
            final WifiStatus wi = M2Application.getAppComponent().getNetworkStatusCache().findWifi(wifiJob.getCameraId(), wifiJob.getJobDetails().getWifiNetworkId());
            if (wi != null)
                status.merge(wi);
        }
    }
}
