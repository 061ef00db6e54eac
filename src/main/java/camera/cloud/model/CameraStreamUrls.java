/*
 * URLs of a stream or recording; a field the response does not contain stays null. The calls
 * request specific kinds through their includeUrlTypes query.
 */
package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CameraStreamUrls {

	@SerializedName("rtsp")
	public String rtsp;

	@SerializedName("rtspHttp")
	public String rtspHttp;

	@SerializedName("rtspHttps")
	public String rtspHttps;

	@SerializedName("mp4Http")
	public String mp4Http;

	@SerializedName("mp4Https")
	public String mp4Https;

	@SerializedName("audioPushHttp")
	public String audioPushHttp;

	@SerializedName("audioPushHttps")
	public String audioPushHttps;
}
