package sdk.core.app.media.streamer;

/**
 * Base of the stream format descriptions (see AudioFormatInfo).
 */
public abstract class FormatInfo {
}
