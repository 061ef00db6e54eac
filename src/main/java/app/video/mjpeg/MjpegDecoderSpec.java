/*
 * Pairs the frame size passed to SizedVideoDecoder with the MJPEG codec tag.
 */
package app.video.mjpeg;

import d.c.a.g.frame.VideoCodec;
import app.decoder.SizedVideoDecoder;

public class MjpegDecoderSpec extends SizedVideoDecoder {

    public MjpegDecoderSpec(final int width, final int height) {
        super(width, height);
    }

    @Override
    public VideoCodec getCodec() {
        return VideoCodec.MJPEG;
    }
}
