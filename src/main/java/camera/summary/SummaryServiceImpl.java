/*
 * Forwards summary calls to SummaryRestApi with a RefreshTokenPredicate retry, running the request
 * on the io scheduler and delivering results on the Android main thread.
 */
package camera.summary;

import app.server.model.job.ServerJob;
import summary.request.TimeWindow;
import app.network.retry2.RefreshTokenPredicate;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class SummaryServiceImpl implements SummaryService {

  private final SummaryRestApi api;

  public SummaryServiceImpl(Retrofit retrofit) {
    api = retrofit.create(SummaryRestApi.class);
  }


  @Override
  public Single<ServerJob> createSummary(long cameraId, TimeWindow timeWindow) {
    // observeOn comes last, so success and error callbacks both run on the main thread.
    // Subscribers can touch UI state directly, but they never receive the result on an io thread.
    return api.createSummary(cameraId, timeWindow).retry(new RefreshTokenPredicate())
      .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Single<ServerJob> getSummary(long cameraId, int jobId) {
    return api.getSummary(cameraId, jobId).retry(new RefreshTokenPredicate())
      .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }
}
