/*
 * Plug-and-play details of a camera; Gson fills pnpUrl from the JSON key "PnPURL".
 */
package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PnpDetails {
	@SerializedName("PnPURL")
	private String pnpUrl;

	@SerializedName("cameraKey")
	private String cameraKey;

	//
	// GET/SET methods
	//
	public String getCameraKey() {
		return cameraKey;
	}

	public String getPnpUrl() {
		return pnpUrl;
	}
}
