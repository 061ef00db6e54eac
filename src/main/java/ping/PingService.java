/*
 * Pings the server as a Single that emits the parsed PingResponse.
 */
package ping;

import camera.cloud.model.PingResponse;

import io.reactivex.Single;

public interface PingService {


  Single<PingResponse> ping();
}
