/*
 * Declares camera video summaries for Retrofit under rest/v2.2. A POST starts a summary for a
 * TimeWindow, and a GET on the job's .mp4 path reads it back as a ServerJob.
 */
package camera.summary;

import app.server.model.job.ServerJob;
import summary.request.TimeWindow;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SummaryRestApi {

  @POST("rest/v2.2/cameras/{cameraId}/summary")
  Single<ServerJob> createSummary(@Path("cameraId") long cameraId, @Body TimeWindow timeWindow);

  @GET("rest/v2.2/cameras/{cameraId}/summary/{jobId}.mp4")
  Single<ServerJob> getSummary(@Path("cameraId") long cameraId, @Path("jobId") int jobId);
}
