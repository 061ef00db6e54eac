/*
 * Handles firmware upgrade jobs on top of ServerJobManager. matches keeps only job types that
 * FirmwareUpgradeJob.isFirmwareUpgrade accepts. A one-off fetch through getJob and the STOMP
 * callback both pass their result to the shared onJob handler, which forwards it to the job's
 * subject.
 */
package app.server.jobs.v7;

import com.norlenex.nubo.application.M2Application;

import app.server.model.job.ServerJob;
import camera.firmware.FirmwareUpgradeJob;
import app.client.mobile.data.stomp.callback.JobCallback;

import io.reactivex.Single;

public class CameraJobManager extends ServerJobManager<FirmwareUpgradeJob> {

    @Override
    public void startCamera(long cameraId, String job) {
        // The fetched job reaches observers of observeJobs only if its subject exists when onJob
        // runs.
        createJobRequest(cameraId, job).subscribe(this::onJob);
    }

    @Override
    public Single<FirmwareUpgradeJob> createJobRequest(long cameraId, String job) {
        return M2Application.getServerApi().getMediaService().getJob(cameraId, job);
    }

    @Override
    public JobCallback<FirmwareUpgradeJob> callback() {
        return this::onJob;
    }

    @Override
    public boolean matches(ServerJob job) {
        return FirmwareUpgradeJob.isFirmwareUpgrade(job.getType());
    }
}
