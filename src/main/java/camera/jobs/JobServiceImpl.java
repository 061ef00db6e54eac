/*
 * Forwards each job call to JobRestApi and adds the same two steps to all four: a retry governed
 * by RefreshTokenPredicate, and subscription on the io scheduler. Retrofit Singles are cold, so
 * nothing is sent until a caller subscribes, and each subscription sends a new request.
 */
package camera.jobs;

import camera.firmware.FirmwareUpgradeJob;
import camera.videosummary.VideoSummaryJob;
import camera.wifi.WifiJob;

import app.network.retry2.RefreshTokenPredicate;
import app.server.model.job.ServerJob;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Retrofit;

public class JobServiceImpl implements JobService {

  private JobRestApi api;

  public JobServiceImpl(Retrofit retrofit) {
    this.api = retrofit.create(JobRestApi.class);
  }

  @Override
  public Single<FirmwareUpgradeJob> getJob(long cameraId, String jobId) {
    // The predicate is asked once per error. True resubscribes, which sends the HTTP request
    // again; false passes the error on to the subscriber. Each call builds its own predicate
    // instance, so no predicate is shared between Singles.
    return api.getJob(cameraId, jobId)
            .retry(new RefreshTokenPredicate())
            .subscribeOn(Schedulers.io());
  }

  @Override
  public Single<VideoSummaryJob> getJobStatus(long cameraId, String jobId) {
    return api.getJobStatus(cameraId, jobId)
            .retry(new RefreshTokenPredicate())
            .subscribeOn(Schedulers.io());
  }

  @Override
  public Single<List<ServerJob>> listJobs(long cameraId) {
    return api.listJobs(cameraId)
            .retry(new RefreshTokenPredicate())
            .subscribeOn(Schedulers.io());
  }

  @Override
  public Single<WifiJob> getJobResult(long cameraId, String wifiJobId) {
    return api.getJobResult(cameraId, wifiJobId)
            .retry(new RefreshTokenPredicate())
            .subscribeOn(Schedulers.io());
  }
}
