/*
 * Builds a CloudApi through RetrofitFactory and uses it to tell when the cloud can be reached
 * after the phone leaves a camera hotspot. waitUntilReachable first blocks until the hotspot
 * reports disconnected, then pings the cloud with retries. Any successful ping maps to true, and
 * an error left after the retries maps to false.
 */
package camera.cloud;

import app.hotspot.HotspotController;
import app.network.RetrofitFactory;
import app.network.retry.RetryPredicate;

import camera.cloud.api.CloudApi;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class CloudCameraClientImpl implements CloudCameraClient {

	public static final long TIMEOUT_SEC = 185;

	private static final String BEARER_PREFIX = "Bearer ";

	private static final long RETRY_DELAY_MS = 1000;
	private static final int RETRY_COUNT = 30;

	private final CloudApi cloudApi;

	public CloudCameraClientImpl(String apiUrl, String token, String environment, long timeoutSec) {
		// The "Bearer " prefix is added here, so callers pass the bare token.
		cloudApi = RetrofitFactory.createRetrofit(apiUrl, BEARER_PREFIX + token, environment, timeoutSec).create(CloudApi.class);
	}

	@Override
	public Single<Boolean> waitUntilReachable(HotspotController cameraHotspotClient) {
		// subscribeOn(io) puts the 100 ms polling loop on an io thread, not on the caller's
		// thread. The ping only starts once the Completable completes, and it is retried through
		// RetryPredicate with 30 and 1000 ms.
		return Completable.create(emitter -> {
			                  // Wait on the subscriber thread until the hotspot is left:
			                  while (cameraHotspotClient.isConnected()) {
				                  Thread.sleep(100L);
			                  }
			                  if (!emitter.isDisposed()) emitter.onComplete();
		                  })
		                  .andThen(cloudApi.ping().retry(new RetryPredicate(RETRY_COUNT, RETRY_DELAY_MS)))
		                  .map(p -> true)
		                  .onErrorReturnItem(false).subscribeOn(Schedulers.io());
	}

	@Override
	public CloudApi api() {
		return cloudApi;
	}

}//END CLASS BLOCK
