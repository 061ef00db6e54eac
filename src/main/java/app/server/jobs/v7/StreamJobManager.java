/*
 * Handles wifi jobs on top of ServerJobManager. matches keeps only job types that
 * WifiJob.isWifiJob accepts. One-off fetches through getJobResult and STOMP pushes both go through
 * the shared onJob handler.
 */
package app.server.jobs.v7;

import com.norlenex.nubo.application.M2Application;

import app.server.model.job.ServerJob;
import camera.wifi.WifiJob;
import app.client.mobile.data.stomp.callback.JobCallback;

import io.reactivex.Single;

public class StreamJobManager extends ServerJobManager<WifiJob> {

    @Override
    public void startCamera(long cameraId, String job) {
        createJobRequest(cameraId, job).subscribe(this::onJob);
    }

    @Override
    public Single<WifiJob> createJobRequest(long cameraId, String job) {
        // Uses the job result endpoint, unlike the status or job endpoints the other managers use.
        return M2Application.getServerApi().getMediaService().getJobResult(cameraId, job);
    }

    @Override
    public JobCallback<WifiJob> callback() {
        return this::onJob;
    }

    @Override
    public boolean matches(ServerJob job) {
        return WifiJob.isWifiJob(job.getType());
    }
}
