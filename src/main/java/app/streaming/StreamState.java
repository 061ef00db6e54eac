package app.streaming;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

/**
 * Mutable state for one stream. The camera and recording IDs are fixed at construction, and
 * LiveStreamSession fills in the other fields.
 */
public final class StreamState {

	public enum Status {
		Unknown, Ready, Failed;
	}

	public static final int CAPABILITY_RECORDING_PLAYBACK = 0x1;
	public static final int CAPABILITY_FLAG_2 = 0x2;
	public static final int CAPABILITY_FLAG_4 = 0x4;
	public static final int CAPABILITY_AUDIO_PUSH = 0x8;
	public static final int CAPABILITY_NONE = 0x0;
	/**
	 * Any negative recording ID makes LiveStreamSession.start take the live-stream path, not only
	 * this value.
	 */
	private static final long NO_RECORDING_ID = -1;
	/**
	 * The detailed reason for {@link Status#Failed}.
	 */
	private MobileSdkError failureReason;
	/**
	 * Stays Unknown until a session sets Ready or Failed. Both success and failure paths in
	 * LiveStreamSession.start end by setting it.
	 */
	private Status status = Status.Unknown;
	/**
	 * Bitset indicating different capabilities, such as
	 * {@link #CAPABILITY_RECORDING_PLAYBACK}.
	 */
	private int capabilitiesMask = 0;
	/**
	 * LiveStreamSession sets this to the recordings' time span divided by 1000, using integer
	 * division.
	 */
	private long duration = 0;
	private AudioStreamingMethod audioStreamingMethod =
			AudioStreamingMethod.Unsupported;
	private final long cameraId;
	/** A recording is associated with this when not {@link #NO_RECORDING_ID}. */
	private final long recordingId;

	/**
	 * Creates an empty {@code StreamState} for a live stream.
	 */
	public static StreamState forCamera(long cameraId) {
		// A live stream has no clip, so it gets the sentinel recording ID.
		return create(cameraId, NO_RECORDING_ID);
	}

	/**
	 * Creates an empty {@code StreamState}.
	 * @param cameraId The ID of the camera.
	 * @param recordingId The ID of the clip recording, or
	 *  {@link #NO_RECORDING_ID} if this is for a live stream.
	 */
	public static StreamState create(long cameraId, long recordingId) {
		return new StreamState(cameraId, recordingId);
	}

	/**
	 * Creates a new instance.
	 * @param cameraId The ID of the camera.
	 * @param recordingId The ID of the clip recording, or
	 *  {@link #NO_RECORDING_ID} if this is for a live stream.
	 */
	private StreamState(long cameraId, long recordingId) {
		this.cameraId = cameraId;
		this.recordingId = recordingId;
	}

	public AudioStreamingMethod getAudioStreamingMethod() {
		return audioStreamingMethod;
	}

	public long getCameraId() {
		return cameraId;
	}

	public int getCapabilitiesMask() {
		return capabilitiesMask;
	}

	public long getDuration() {
		return duration;
	}

	public MobileSdkError getFailureReason() {
		return failureReason;
	}

	public long getRecordingId() {
		return recordingId;
	}

	public Status getStatus() {
		return status;
	}

	public void setAudioStreamingMethod(AudioStreamingMethod audioStreamingMethod) {
		this.audioStreamingMethod = audioStreamingMethod;
	}

	public void setCapabilitiesMask(int capabilitiesMask) {
		this.capabilitiesMask = capabilitiesMask;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setFailureReason(MobileSdkError failureReason) {
		this.failureReason = failureReason;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
