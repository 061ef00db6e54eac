/*
 * Declares a camera's server-side jobs for Retrofit under rest/v2.1. Three methods call the same
 * job URL and differ only in the model the response body is converted into, so the caller picks
 * the model by picking the method. listJobs returns all of one camera's jobs as generic ServerJob
 * entries.
 */
package camera.jobs;

import camera.firmware.FirmwareUpgradeJob;
import camera.videosummary.VideoSummaryJob;
import camera.wifi.WifiJob;

import app.server.model.job.ServerJob;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface JobRestApi {
    String BASE_PATH = "rest/v2.1";

    @GET(BASE_PATH + "/cameras/{cameraId}/jobs/{jobId}")
    Single<FirmwareUpgradeJob> getJob(@Path("cameraId") long cameraId, @Path("jobId") String jobId);

    @GET(BASE_PATH + "/cameras/{cameraId}/jobs/{jobId}")
    Single<VideoSummaryJob> getJobStatus(@Path("cameraId") long cameraId,
                                         @Path("jobId") String jobId);

    @GET(BASE_PATH + "/cameras/{cameraId}/jobs")
    Single<List<ServerJob>> listJobs(@Path("cameraId") long cameraId);

    @GET(BASE_PATH + "/cameras/{cameraId}/jobs/{jobId}")
    Single<WifiJob> getJobResult(@Path("cameraId") long cameraId, @Path("jobId") String jobId);
}
