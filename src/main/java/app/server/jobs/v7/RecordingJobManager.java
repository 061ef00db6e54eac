/*
 * Handles video summary jobs on top of ServerJobManager. matches keeps only job types that
 * VideoSummaryJob.isVideoSummary accepts. One-off fetches through getJobStatus and STOMP pushes
 * both pass their result to the shared onJob handler.
 */
package app.server.jobs.v7;

import com.norlenex.nubo.application.M2Application;

import app.server.model.job.ServerJob;
import camera.videosummary.VideoSummaryJob;
import app.client.mobile.data.stomp.callback.JobCallback;

import io.reactivex.Single;

public class RecordingJobManager extends ServerJobManager<VideoSummaryJob> {

    @Override
    public void startCamera(long cameraId, String job) {
        createJobRequest(cameraId, job).subscribe(this::onJob);
    }

    @Override
    public Single<VideoSummaryJob> createJobRequest(long cameraId, String job) {
        // Uses the status endpoint, while the firmware and wifi managers call getJob and
        // getJobResult.
        return M2Application.getServerApi().getMediaService().getJobStatus(cameraId, job);
    }

    @Override
    public JobCallback<VideoSummaryJob> callback() {
        return this::onJob;
    }

    @Override
    public boolean matches(ServerJob job) {
        return VideoSummaryJob.isVideoSummary(job.getType());
    }
}
