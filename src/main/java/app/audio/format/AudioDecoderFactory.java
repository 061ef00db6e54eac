/*
 * Builds the audio decoder matching a format's codec type: the two G.711 variants need no
 * parameters, and AAC-LC takes the format itself. A null format or an unlisted codec type is
 * rejected with error code 2, each with its own stream-error description.
 */
package app.audio.format;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.error.ErrorFactory;
import media.frame.error.StreamError;
import d.c.a.g.streamer.Streamer;
import app.audio.format.aac.AacAudioFormatInfo;
import app.audio.format.aac.AacDecoder;
import camera.audio.g711.G711AlawDecoder;
import camera.audio.g711.G711UlawDecoder;

abstract public class AudioDecoderFactory implements Streamer {
	public static AudioDecoderFactory createDecoder(AudioFormatInfo format) throws MobileSdkError {
		if ( format == null ) {
			throw ErrorFactory.withDetail( 2, StreamError.NO_SUPPORTED_AUDIO_FORMAT.getDescription() );
		}

		AudioDecoderFactory audioDecoder;
		switch ( format.getCodecType() ) {
			case G711_PCM_ALAW:
				audioDecoder = new G711AlawDecoder();
				break;

			case G711_PCM_ULAW:
				audioDecoder = new G711UlawDecoder();
				break;

			case AAC_LC:
				// For AAC_LC the format must be an AacAudioFormatInfo; any other subclass
				// reporting AAC_LC fails this cast with a ClassCastException.
				audioDecoder = new AacDecoder((AacAudioFormatInfo) format );
				break;

			default:
				throw ErrorFactory.withDetail( 2, StreamError.INVALID_AUDIO_FORMAT.getDescription() );
		}

		return audioDecoder;
	}
}
