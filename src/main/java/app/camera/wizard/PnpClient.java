/*
 * Talks to a camera's local HTTP interface through one UpnpClient built in the constructor, to
 * check that the camera answers and to send it a PnP registration server's settings. Each public
 * method runs its request synchronously on the calling thread and wraps the outcome in a
 * Completable, turning exceptions and non-200 replies into ErrorFactory errors instead of
 * throwing.
 */
package app.camera.wizard;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import camera.upnp.UpnpClient;
import camera.upnp.UpnpServiceProvider;
import app.error.ErrorFactory;
import app.network.NetworkUtils;

import io.reactivex.Completable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class PnpClient {

	private static final String DEFAULT_USERNAME = "admin";
	private static final String DEFAULT_PASSWORD = "12345";
	private final UpnpServiceProvider httpClient;

	public PnpClient(String ip, int port) {
		// The fixed credentials are joined as user:password into one Basic authorization header,
		// so every request through this client authenticates the same way.
		httpClient = new UpnpClient(
				buildBaseUrl(ip, port),
				NetworkUtils.basicAuthHeader(
						DEFAULT_USERNAME + ":" + DEFAULT_PASSWORD),
				null);
	}

	/**
	 * Builds the base URL of the camera.
	 *
	 * HTTP is assumed when the address does not start with "http".
	 * @param cameraIp The non-{@code null} camera IP address, either raw IP
	 *  address or start with "http".
	 * @param cameraPort The valid port number used by the camera.
	 * @return The non-{@code null} base address.
	 */
	private String buildBaseUrl(String cameraIp, int cameraPort) {
		String url;
		if (cameraIp.startsWith("http")) {
			url = String.format(Locale.getDefault(), "%s:%d/",
					cameraIp, cameraPort);
		} else {
			url = String.format(Locale.getDefault(), "http://%s:%d/",
					cameraIp, cameraPort);
		}

		return url;
	}

	/**
	 * Maps the scheme case-insensitively to 0 for http and 1 for https; any other scheme throws
	 * IllegalArgumentException, which registerWithPnp turns into an error result.
	 */
	private int getProtocolCode(URL url) {
		int protocolCode;
		String protocol = url.getProtocol();
		if (protocol.equalsIgnoreCase("http")) {
			protocolCode = 0;
		} else if (protocol.equalsIgnoreCase("https")) {
			protocolCode = 1;
		} else {
			throw new IllegalArgumentException("Protocol is invalid: " + protocol);
		}

		return protocolCode;
	}

	private int randomPort() {
		// Math.random() lies in [0, 1), so the result lies in 5000..14999; for example 0.25 gives
		// 2500 + 5000 = 7500.
		return (int) (Math.random() * 10000) + 5000;
	}

	public Completable checkConnection() {
		Response<ResponseBody> response;

		try {
			response = httpClient.getService().getDeviceType().execute();
		} catch (IOException e) {
			return Completable.error(
					ErrorFactory.withDetail(
							13,
							e.getMessage()));
		}

		if (response.code() == 200) {
			return Completable.complete();
		}

		// A 401 gets its own fixed code, while any other non-200 reply passes its HTTP status
		// through as the code; both carry the reply message.
		if (response.code() == 401) {
			return Completable.error(ErrorFactory.buildError(
					MobileSdkError.ApiVersion.VERSION_1.value(),
					12,
					MobileSdkError.ModuleType.CLOUDCAM.value(),
					MobileSdkError.RequestType.CGI_DEVICE_TYPE.value(),
					response.message()));
		}

		return Completable.error(
				ErrorFactory.buildError(
						MobileSdkError.ApiVersion.VERSION_1.value(),
						response.code(),
						MobileSdkError.ModuleType.CLOUDCAM.value(),
						MobileSdkError.RequestType.CGI_DEVICE_TYPE.value(),
						response.message()));
	}

	public Completable registerWithPnp(long cameraId, String pnpUrlStr, String cameraKey) {
		URL url;
		try {
			url = new URL(pnpUrlStr);
		} catch (MalformedURLException e) {
			return Completable.error(
					ErrorFactory.withDetail(
							2,
							"URL is invalid: " + pnpUrlStr));
		}

		int protocolCode;
		try {
			protocolCode = getProtocolCode(url);
		} catch (IllegalArgumentException e) {
			return Completable.error(
					ErrorFactory.withDetail(
							2,
							e.getMessage()));
		}

		Response<ResponseBody> response;

		try {
			// Path, host and port come straight from the PnP URL, and URL.getPort() is -1 when no
			// port is written in it; a new random port is drawn on every call.
			response = httpClient.getService().setConfig(
					url.getPath(), url.getHost(), url.getPort(), protocolCode,
					cameraId, cameraKey, randomPort()).execute();
		} catch (IOException e) {
			return Completable.error(
					ErrorFactory.withDetail(
							13,
							e.getMessage()));
		}

		if (response.code() != 200) {
			return Completable.error(
					ErrorFactory.withDetail(
							13,
							response.message()));
		}

		return Completable.complete();
	}
}
