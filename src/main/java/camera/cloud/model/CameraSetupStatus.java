/*
 * Gson model of a camera addition status from the v2.4 additionStatus poll. status takes
 * SetupStatus values, subStatus takes CameraSetupError values, and times stay as raw strings.
 */
package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Camera addition status.
 */
@SuppressWarnings("unused")
public class CameraSetupStatus {

	@SerializedName("accountId")
	public long accountId;

	@SerializedName("cameraId")
	public long cameraId;

	@SerializedName("startTime")
	public String startTime;

	@SerializedName("endTime")
	public String endTime;

	@SerializedName("macAddress")
	public String macAddress;

	@SetupStatus
	@SerializedName("status")
	public String status;

	@CameraSetupError
	@SerializedName("subStatus")
	public String subStatus;
}
