package camera.upnp.api;

import camera.upnp.model.RootDescription;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Single;

/**
 * Camera endpoints resolved against the base URL given to UpnpClient.
 */
public interface UpnpService {
	/**
	 * The leading slash resolves against the host root, dropping any path part of the base URL.
	 */
	@GET("/upnp_device_desc.xml")
	Single<RootDescription> getDeviceDescription();

	/**
	 * Same description model, fetched from a second file name.
	 */
	@GET("/upnpdevicedesc.xml")
	Single<RootDescription> getAltDeviceDescription();

	/**
	 * SetConfig - Sets the camera's HTTP upload configuration.
	 *
	 * @param clipName  The HTTP filename for the clip.
	 * @param host      The host to upload to.
	 * @param port      The port used when uploading.
	 * @param httpMode  The mode at which to upload.
	 * @param customID  The ID sent as RID.
	 * @param httpPwd   The password used when uploading.
	 * @param retryTime The retry time sent as RRetryTime.
	 * @return A call of {@link ResponseBody} objects.
	 */
	@POST("cgi-bin/configManager.cgi?" +
	      "action=setConfig&" +
	      "panasonic.Kind1.Kind=1&" +
	      "panasonic.Kind1.NextKind=2&" +
	      "panasonic.Kind1.RHttpEnable=1&" +
	      "panasonic.Kind1.RKeepTime=60000&" +
	      "panasonic.Kind1.RRetryCount=3&" +
	      "panasonic.Kind1.RSaveEnable=0")
	Call<ResponseBody> setConfig(@Query("panasonic.Kind1.RFileName") String clipName,
	                                    @Query("panasonic.Kind1.RHttpHost") String host,
	                                    @Query("panasonic.Kind1.RHttpPort") int port,
	                                    @Query("panasonic.Kind1.RHttpMode") int httpMode,
	                                    @Query("panasonic.Kind1.RID") long customID,
	                                    @Query("panasonic.Kind1.RPassword") String httpPwd,
	                                    @Query("panasonic.Kind1.RRetryTime") int retryTime);

	/**
	 * Relative path with no leading slash, so unlike the description paths it keeps the base URL's
	 * path prefix.
	 */
	@GET("cgi-bin/magicBox.cgi?" +
	     "action=getDeviceType")
	Call<ResponseBody> getDeviceType();

}
