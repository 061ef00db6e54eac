/*
 * Body of the cloud ping; waitUntilReachable only uses the fact that the call succeeded.
 */
package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

public class PingResponse {

	@SerializedName("response")
	public String response;

}
