/*
 * Forwards the ping to PingRestApi on the io scheduler, without the retry predicate the other
 * services add, so the first failure reaches the subscriber.
 */
package ping;

import camera.cloud.model.PingResponse;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class PingServiceImpl implements PingService {

  private final PingRestApi api;

  public PingServiceImpl(Retrofit retrofit) {
    api = retrofit.create(PingRestApi.class);
  }


  @Override
  public Single<PingResponse> ping() {
    return api.ping().subscribeOn(Schedulers.io());
  }
}
