/*
 * Declares, for Retrofit, a single GET on rest/v2.0/ping that returns a PingResponse.
 */
package ping;

import camera.cloud.model.PingResponse;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface PingRestApi {


  @GET("rest/v2.0/ping")
  Single<PingResponse> ping();
}
