package camera.cloud;

import app.hotspot.HotspotController;

import camera.cloud.api.CloudApi;

import io.reactivex.Single;

/**
 * Access to the cloud REST API, plus a check that the cloud answers once the camera hotspot is
 * left.
 */
public interface CloudCameraClient {

	/**
	 * Waits until the device is reachable.
	 *
	 * @param cameraHotspotClient the HotspotController that is getting polled.
	 * @return Single with true if online or false if it did not come online in the given time.
	 */
	Single<Boolean> waitUntilReachable(HotspotController cameraHotspotClient);

	/**
	 * Gets the Cloud API
	 *
	 * @return CloudApi
	 */
	CloudApi api();
}
