/*
 * Describes one camera stream from getCameraStreams: its id, URLs, output codecs and audio push
 * stream. VideoCodec and AudioCodec list the expected codec strings, but with SOURCE retention
 * nothing checks them, so Gson keeps whatever string arrives.
 */
package camera.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public class CameraStream {

	@SerializedName("streamId")
	public StreamId streamId;

	@SerializedName("urls")
	public CameraStreamUrls urls;

	@SerializedName("outputStreamCodecs")
	public OutputStreamCodecs outputStreamCodecs;

	@SerializedName("audioPushStream")
	public AudioPushStream audioPushStream;

	/**
	 * The JSON sends the stream id as an object with a value field, so the id is wrapped here.
	 */
	public static class StreamId {
		@SerializedName("value")
		public int value;
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface VideoCodec {
		String VIDEO_MJPEG = "mjpeg";
		String VIDEO_MPEG4 = "mpeg4";
		String VIDEO_H264 = "h264";
		String VIDEO_UNKNOWN = "unknown";
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface AudioCodec {
		String AUDIO_G711_PCMU = "g711PcmULaw";
		String AUDIO_G711_PCMA = "g711PcmALaw";
		String AUDIO_AAC = "aac";
		String AUDIO_G726 = "g726";
	}

	public static class OutputStreamCodecs {
		@SerializedName("video")
		public String video;
		@SerializedName("audio")
		public String audio;
	}

	public static class AudioPushStream {
		@SerializedName("type")
		public String type;
		@SerializedName("codec")
		public String codec;
	}
}
