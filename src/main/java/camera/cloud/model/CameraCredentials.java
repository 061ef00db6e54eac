/*
 * Gson model for the username and password the cloud reports for a camera or a device type. It
 * also says whether the cloud manages these credentials.
 */
package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public final class CameraCredentials {

	@SerializedName("password")
	private String password;

	@SerializedName("username")
	private String username;

	@SerializedName("cloudManagedCredentials")
	private boolean cloudManagedCredentials;

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public boolean getCloudManagedCredentials() {
		return cloudManagedCredentials;
	}

}
