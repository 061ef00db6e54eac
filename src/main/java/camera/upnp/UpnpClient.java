package camera.upnp;

import app.network.RetrofitFactory;

import camera.upnp.api.UpnpService;

/**
 * Simple class that holds the Retrofit instance that makes calls to the UpnP API.
 */
public class UpnpClient implements UpnpServiceProvider {
	/**
	 * Call timeout passed to RetrofitFactory, in seconds: 300 s is five minutes.
	 */
	private static final long TIMEOUT_SEC = 300;

	/**
	 * Built once in the constructor; every getService call returns this same instance.
	 */
	private final UpnpService service;

	/**
	 * Create the UpnP client that issues commands to the camera.
	 *
	 * @param baseUrl       The base URL of the camera.
	 * @param authorization The authorization used to access the camera.
	 * @param contentType   The content type of the requests.
	 */
	public UpnpClient(String baseUrl, String authorization, String contentType) {
		// Build Retrofit instance.

		service = RetrofitFactory.createRetrofit(baseUrl, authorization, contentType, TIMEOUT_SEC)
				.create(UpnpService.class);
	}

	@Override
	public UpnpService getService() {
		return service;
	}

}// END CLASS BLOCK
