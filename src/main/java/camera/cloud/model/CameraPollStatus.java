/*
 * Immutable result of polling a camera: whether it is online and whether its password is known.
 * passwordStatus and lastConnectionResult are plain strings, marked with the CredentialCheck and
 * ConnectionResult constants. Those annotations have SOURCE retention, so no value is checked at
 * runtime.
 */
package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

public class CameraPollStatus {

	@SuppressWarnings("unused")
	@SerializedName("cameraId")
	public final long cameraId;
	@SerializedName("online")
	public final boolean online;
	@SerializedName("passwordKnown")
	public final boolean passwordKnown;
	@CredentialCheck
	@SerializedName("passwordStatus")
	public final String passwordStatus;
	@ConnectionResult
	@SerializedName("lastConnectionResult")
	public final String lastConnectionResult;


	public CameraPollStatus(long cameraId, boolean online, boolean passwordKnown, String passwordStatus, String lastConnectionResult) {

		this.cameraId = cameraId;
		this.online = online;
		this.passwordKnown = passwordKnown;
		this.passwordStatus = passwordStatus;
		this.lastConnectionResult = lastConnectionResult;
	}

}
