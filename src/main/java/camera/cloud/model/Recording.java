package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Recording {
	/**
	 * Returned by both time getters when the time is absent.
	 */
	private static final long UNSET_TIME = -1L;

	@SerializedName("recordingId")
	public int recordingId;

	@SerializedName("cameraId")
	public long cameraId;

	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	@SerializedName("startTime")
	private Date startTime;

	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	@SerializedName("endTime")
	private Date endTime;

	/**
	 * Boxed, so a missing value stays null, which isOpen treats as closed.
	 */
	@SerializedName("closed")
	private Boolean closed;

	@SerializedName("urls")
	public CameraStreamUrls urls;

	/**
	 * An open recording reports the current time, so the value grows with each call. Returns -1
	 * when closed and endTime is absent.
	 */
	public long getEndTimeMillis() {
		if (isOpen()) {
			return System.currentTimeMillis();
		}
		if (endTime == null) return UNSET_TIME;
		return endTime.getTime();
	}

	public long getStartTimeMillis() {
		if (startTime == null) return UNSET_TIME;
		return startTime.getTime();
	}

	/**
	 * Returns whether the recording is still open.
	 * `closed` = null -> [treat like] closed recording
	 * `closed` = true -> this recording is closed
	 * `closed` = false -> this recording is still open
	 *
	 * @return boolean
	 */
	public boolean isOpen() {
		return closed != null && !closed;
	}

}
