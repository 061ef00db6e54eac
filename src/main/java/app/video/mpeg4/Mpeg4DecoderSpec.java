/*
 * Pairs the frame size passed to SizedVideoDecoder with the MPEG-4 codec tag.
 */
package app.video.mpeg4;

import d.c.a.g.frame.VideoCodec;
import app.decoder.SizedVideoDecoder;

public class Mpeg4DecoderSpec extends SizedVideoDecoder {

    public Mpeg4DecoderSpec(final int width, final int height) {
        super(width, height);
    }

    @Override
    public VideoCodec getCodec() {
        return VideoCodec.MPEG4;
    }
}
