package app.audio.format;

/**
 * Generic base class for audio format parameters, supporting multiple encodings.
 */
abstract public class AudioFormatBase extends AudioFormatInfo {

	/**
	 * Only forwards sample rate and channels; subclasses supply the codec type.
	 */
	public AudioFormatBase( final int sampleRate, final int channels ) {
		super( sampleRate, channels );
	}

}
