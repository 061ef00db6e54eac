package app.audio.format.aac;

import app.util.Logger2;

/**
 * Mirrors MediaCodec's negative dequeueOutputBuffer codes as constants, so switch statements can
 * use them.
 */
public class MediaCodecInfoNames {

	/**
	 * The output buffers have changed, the client must refer to the new
	 * set of output buffers returned by {@link android.media.MediaCodec#getOutputBuffers()} from the
	 * point of the call.
	 */
	public static final int INFO_OUTPUT_BUFFERS_CHANGED = -3;

	/**
	 * The output format has changed, subsequent data will follow the new
	 * format. {@link android.media.MediaCodec#getOutputFormat()} returns the new format.
	 */
	public static final int INFO_OUTPUT_FORMAT_CHANGED  = -2;

	/**
	 * If a non-negative timeout had been specified in the call
	 * to {@link android.media.MediaCodec#dequeueOutputBuffer}, indicates that the call timed out.
	 */
	public static final int INFO_TRY_AGAIN_LATER        = -1;

	private static final String TAG = "MediaCodecInfoCodes";

	/**
	 * Maps an info code to its constant name. Any other value, including a buffer index of 0 or
	 * more, is logged and yields an empty string.
	 */
	public static String toName( int codeInt ) {
		String codeString = "";
		switch ( codeInt ) {
			case INFO_OUTPUT_BUFFERS_CHANGED:
				codeString = "INFO_OUTPUT_BUFFERS_CHANGED";
				break;

			case INFO_OUTPUT_FORMAT_CHANGED:
				codeString = "INFO_OUTPUT_FORMAT_CHANGED";
				break;

			case INFO_TRY_AGAIN_LATER:
				codeString = "INFO_TRY_AGAIN_LATER";
				break;

			default:
				Logger2.info( TAG, "unknown media-codec info code! " + codeInt );
				break;
		}

		return codeString;
	}

}
