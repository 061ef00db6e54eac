/*
 * Presenter for a camera's Wi-Fi screen that turns view actions into server jobs and job updates
 * into view calls. Actions call CameraRepository, and each created job goes to the JobManager with
 * its id kept as currentJobId. attach follows running jobs and the camera's Wi-Fi status. Each job
 * update either pushes back a 15-second poll or, once the job has ended, is routed by
 * checkJobResult according to the job's kind. detach clears subscriptions, the poll and the scan
 * task, and cancels the current job. startScan runs a FetchWifiListTask in the background whose
 * frames are shown with the current network removed.
 */
package ui.wifi.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.WifiStatus;

import app.log.AppLog;
import app.concurrent.ThreadPools;
import app.server.model.job.ServerJob;
import camera.wifi.WifiJob;
import app.camera.api2.CameraRepository;
import app.device.store.DeviceRepo;
import app.server.jobs.v7.JobManager;
import app.server.jobs.v7.ServerJobManagerHolder;
import app.task.FetchWifiListTask;
import app.ui.base.BasePresenter;
import app.wifi.view.WifiNetworksView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.reactivestreams.Publisher;

public class WifiListPresenter extends BasePresenter<WifiNetworksView> {
    private static final String TAG = "WifiListPresenterImpl";

    /**
     * It is bound to Looper.myLooper() at construction, so the presenter must be built on a thread
     * that has a looper, and polls run on that thread.
     */
    private final Handler handler;
    private final CompositeDisposable disposables;
    private final DeviceRepo wifiRepository;
    private final JobManager<WifiJob> jobManager;

    private final long cameraId;
    /**
     * Id of the job last created or followed. Only updates for this id lead to results, and detach
     * cancels it.
     */
    private String currentJobId;
    /**
     * Replaced on each startScan after the previous task is stopped.
     */
    private volatile FetchWifiListTask scanTask;
    private final CameraRepository cameraService;

    public WifiListPresenter(final CameraRepository cameraRepository, long cameraId) {
        this.handler = new Handler(Looper.myLooper());
        this.disposables = new CompositeDisposable();

        this.cameraService = cameraRepository;
        this.cameraId = cameraId;
        this.wifiRepository = M2Application.getAppComponent().getConnectivityManager();
        // Jobs go through the static streamJobManager, not through an instance passed in.
        this.jobManager = ServerJobManagerHolder.streamJobManager;
    }

    private void onWifiStatusRefreshed(WifiStatus status) throws Exception {
        if (hasView()) {
            getView().showNetworkDetails(status);
        }
    }

    private void refreshJobStatus() {
        // Runs 15 seconds after scheduleRetry unless cancelled, and passes cameraId and
        // currentJobId to jobManager.startCamera.
        jobManager.startCamera(cameraId, currentJobId);
    }

    private void onSubscribeError(Throwable throwable) throws Exception {
        notifyErrorMessage(throwable.getMessage());
    }

    private void notifyRetryRequired() {
        if (hasView()) {
            getView().showEmpty();
        }
    }

    private void notifyJobError(String cameraSsid, String content) {
        if (hasView()) {
            getView().showPasswordDialog(cameraSsid, content);
        }
    }

    private void notifyFinished() {
        if (hasView()) {
            getView().hideLoading();
        }
    }

    private void notifyFailure(Throwable error) {
        if (hasView()) {
            getView().showError(error);
        }
    }

    /**
     * The job is handed to the manager before its id is stored, and then the poll is restarted.
     */
    private void onJobCreated(ServerJob createdJob) {
        jobManager.handleJob(createdJob);

        currentJobId = createdJob.getJobId();

        scheduleRetry();
    }

    private void notifyPasswordRequired() {
        if (hasView()) {
            getView().hideProgress();
        }
    }

    private void notifyScanStarted() {
        if (hasView()) {
            getView().showScanning();
        }
    }

    /**
     * Each update for a job that has not ended delays the poll by another 15 seconds. An ended job
     * stops polling, and only the current job's result is acted on, so the end of an older job is
     * only logged.
     */
    private void onServerJobUpdate(WifiJob job) {
        AppLog.logVerbose(TAG, "onServerJobUpdate()::" + job);

        if (job.isEnded()) {
            cancelRetry();

            if (job.getJobId().equals(currentJobId)) {
                checkJobResult(job);
            }
        } else {
            scheduleRetry();
        }
    }

    private void notifyErrorMessage(String message) {
        if (hasView()) {
            getView().showMessage(message);
        }
    }

    private void publishWifiList(List<WifiStatus> wifiStatuses, boolean isLastFrame) {
        removeCurrentNetwork(wifiStatuses);

        if (hasView()) {
            getView().showNetworks(wifiStatuses, isLastFrame);
        }
    }

    private void onAddNetworkJob(WifiJob job) {
        // Add-network and connect-network results are handled the same way: success reloads the
        // status, and a failure of the current job goes to handleJobStatusError.
        if (job.getStatusDetails().isSuccessful()) {
            refreshWifiStatus(job);
        } else {
            if (job.getJobId().equals(currentJobId)) {
                handleJobStatusError(job);
            }
        }
    }

    private void onConnectNetworkJob(WifiJob job) {
        if (job.getStatusDetails().isSuccessful()) {
            refreshWifiStatus(job);
        } else {
            if (job.getJobId().equals(currentJobId)) {
                handleJobStatusError(job);
            }
        }
    }

    private void refreshWifiStatus(WifiJob job) {
        disposables.add(wifiRepository.fetchWifiStatus(cameraId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWifiStatusRefreshed, this::onSubscribeError));
    }

    private void handleJobStatusError(WifiJob job) {
        // Callers already filter by currentJobId; this guard returns for any other id.
        if (!job.getJobId().equals(currentJobId)) {
            return;
        }

        // Error types are compared ignoring case. For example, "INPUT.ERROR" matches input.error
        // and opens the password dialog with the network id and the error description.
        String errorCode = job.getStatusDetails().getErrorType();

        if (errorCode.equalsIgnoreCase("camera.disableOnlyConnection")) {
            notifyPasswordRequired();
        } else if (errorCode.equalsIgnoreCase("input.error")) {
            notifyJobError(job.getJobDetails().getWifiNetworkId(), job.getStatusDetails().getErrorDescription());
        } else if (errorCode.equalsIgnoreCase("wifi.connectFailure")) {
            notifyErrorMessage(job.getStatusDetails().getErrorDescription());
        } else if (job.isAddNetwork()) {
            notifyRetryRequired();
        } else {
            notifyErrorMessage(job.getStatusDetails().getErrorDescription());
        }
    }

    private void onEnableOrDisableJob(WifiJob job) {
        // A successful enable or disable job asks the repository to refresh the status and shows
        // progress using the job's enabled flag.
        if (job.getStatusDetails().isSuccessful()) {
            onDisconnectJob(job);
        } else {
            if (job.getJobId().equals(currentJobId)) {
                handleJobStatusError(job);
            }
        }
    }

    private void onDisconnectJob(WifiJob job) {
        wifiRepository.refreshWifiStatus(cameraId);

        if (hasView()) {
            getView().showProgress(job.getJobDetails().isEnabled());
        }
    }

    private void scheduleRetry() {
        cancelRetry();
        // cancelRetry first removes every pending callback on this handler, so only one poll is
        // queued at a time.
        handler.postDelayed(this::refreshJobStatus, 15000L);
    }

    private void cancelRetry() {
        handler.removeCallbacksAndMessages(null);
    }

    private void checkJobResult(WifiJob job) {
        // Null status details end handling after a log. A job of none of the three kinds is
        // ignored.
        if (job.getStatusDetails() == null) {
            AppLog.logWtf(TAG, "checkJobResult()::Status details are null");
            return;
        }

        if (job.isEnableOrDisable()) {
            onEnableOrDisableJob(job);
        } else if (job.isAddNetwork()) {
            onAddNetworkJob(job);
        } else if (job.isConnectNetwork()) {
            onConnectNetworkJob(job);
        }
    }

    private void removeCurrentNetwork(List<WifiStatus> statuses) {
        // At most one entry is removed: the first whose SSID equals the cached current network's
        // SSID. If the cached status is invalid, the list is left unchanged.
        WifiStatus currentNetwork = wifiRepository.getCachedWifiStatus(cameraId);
        if (!currentNetwork.isValid()) {
            return;
        }

        for (int i = 0; i < statuses.size(); i++) {
            WifiStatus status = statuses.get(i);
            if (!status.getSsid().equals(currentNetwork.getSsid())) {
                continue;
            }

            // Store the scanned id for the current network when it has none
            if (TextUtils.isEmpty(currentNetwork.getId())) {
                wifiRepository.setCachedWifiId(cameraId, status.getId());
            }

            // Removing by index and then breaking stops the loop before it reads indices shifted
            // by the removal.
            statuses.remove(i);
            break;
        }
    }

    private Publisher<WifiJob> getNewJobsFlowable(ServerJob job) throws Exception {
        // Every running job reported by observeCamera becomes the current one. flatMap merges its
        // updates with those of earlier jobs, which is why update handlers compare ids.
        currentJobId = job.getJobId();
        AppLog.logVerbose(TAG, "getNewJobsFlowable()::New Job = " + currentJobId);

        scheduleRetry();
        notifyScanStarted();

        return jobManager.observeJobs(cameraId, currentJobId);
    }

    private void onStatusLoaded(WifiStatus newStatus) throws Exception {
        if (hasView()) {
            // Each emitted status updates progress with its enabled flag and reports that network
            // to the view as selected.
            getView().showProgress(newStatus.isEnabled());
            getView().onNetworkSelected(newStatus);
        }
    }

    private void onConnectError(Throwable error) throws Exception {
        // A failure to create a connect job shows the empty state instead of the error text.
        notifyRetryRequired();
    }

    private void onPasswordError(Throwable throwable) throws Exception {
        notifyRetryRequired();
    }

    public void setWifiEnabled(boolean enabled) {
        disposables.add(cameraService.updateWifiStatus(cameraId, enabled, null)
                .subscribe(this::onJobCreated, this::onSubscribeError));
    }

    public void stopScanTask() {
        if (scanTask != null) {
            scanTask.stop();
        }
    }

    @Override
    public void detach() {
        super.detach();
        // clear disposes the current subscriptions but leaves the composite usable, so a later
        // attach can add new ones.
        disposables.clear();
        cancelRetry();
        stopScanTask();
        jobManager.cancelJob(currentJobId);
    }

    @Override
    public void attach(final WifiNetworksView view) {
        super.attach(view);

        // Follow every new running job and deliver its updates on the main thread
        disposables.add(jobManager.observeCamera(cameraId)
                .subscribeOn(Schedulers.io())
                .filter(job -> !job.isEmpty() && !job.isEnded())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::getNewJobsFlowable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onServerJobUpdate,
                        throwable -> AppLog.logDebug(TAG, "subscribeToWifiJobs()::Failed: "
                                + throwable.getMessage())));

        // This is the same source the constructor stores in wifiRepository; each status goes to
        // onStatusLoaded on the main thread.
        disposables.add(M2Application.getAppComponent().getConnectivityManager().observeWifi(cameraId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStatusLoaded,
                        throwable -> AppLog.logDebug(TAG, "observeWifi()::Failed: "
                                + throwable.getMessage())));
    }

    public void connectNetwork(WifiStatus wifiStatus) {
        disposables.add(cameraService.selectWifiNetwork(cameraId, wifiStatus.getId())
                .subscribe(this::onJobCreated, this::onConnectError));
    }

    public void connectWithPassword(WifiStatus wifiStatus, String password) {
        disposables.add(cameraService.addWifiNetwork(cameraId,
                wifiStatus.getSsid(), password)
                .subscribe(this::onJobCreated, this::onPasswordError));
    }

    public void startScan() {
        stopScanTask();

        scanTask = new FetchWifiListTask(cameraService, cameraId,
                (list, completed) -> publishWifiList(list, (boolean) completed));
        ThreadPools.runOnBackgroundThread(scanTask);
    }

    public void disconnectNetwork(WifiStatus status) {
        // The result is observed on the main thread: completion hides loading, and an error goes
        // to the view's showError.
        disposables.add(cameraService.deleteWifiNetwork(cameraId, status.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyFinished, this::notifyFailure));
    }
}
