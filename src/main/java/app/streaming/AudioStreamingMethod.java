package app.streaming;

/**
 * Audio streaming methods.
 *
 */
public enum AudioStreamingMethod {

	/** Audio streaming is unsupported. */
	Unsupported,
	/** Only half-duplex is supported. */
	HalfDuplex,
	/** Full-duplex is supported. */
	FullDuplex
}
