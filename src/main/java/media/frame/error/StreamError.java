/*
 * Lists the kinds of stream failure, each with a fixed readable description that getDescription
 * returns. A constant holds no other state, and nothing here maps a description back to its
 * constant.
 */
package media.frame.error;

public enum StreamError {

  UNAUTHORIZED("not authorised"),
  NOT_OK("the connection replied with a HTTP response that was not 2xx (OK)."), // connection has been made but HTTP response is not 2xx (OK)
  UNAVAILABLE("unavailable"),
  READ_ERROR("read error"),
  UNEXPECTED_RETURN("unexpected return"),
  INVALID_URL("invalid url"),
  UNSUPPORTED("unsupported"),
  NO_AUDIO_AVAILABLE("audio from the camera microphone is requested but not available"),
  NO_SUPPORTED_AUDIO_FORMAT("audio from the camera microphone is being transmitted but not in a format that SDK supports"),
  ERROR_RETURN("error return"),
  MEMORY_ERROR("memory error"),
  INVALID_VALUE("invalid value"),
  NO_METASTREAM("no metastream"),
  LOW_BANDWIDTH_ERROR("low bandwidth error"),
  DECODER_ERROR("decoder error"),
  END_OF_STREAM("end of stream"),
  /**
   * Unlike the others, this description ends in ": ", so it reads as a prefix for added detail.
   */
  FRAME_TIMEOUT("no frame during fixed time period: "),
  INVALID_AUDIO_FORMAT("audio format is not valid"),
  INVALID_VIDEO_FORMAT("video format is not valid"),
  JPEG_ERROR("JPEG error"),
  NO_FRAME_AVAILABLE_ERROR("no frame available");

  private StreamError(final String description) {
    _description = description;
  }

  public String getDescription() {
    return _description;
  }


  /**
   * Only the constructor assigns it, once per constant.
   */
  private String _description;

}
