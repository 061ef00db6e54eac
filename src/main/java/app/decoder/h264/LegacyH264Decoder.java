package app.decoder.h264;

import android.view.Surface;

import java.io.IOException;

/**
 * The H.264 decoder for runtimes before API 21; it decodes as H264Decoder does.
 */
public class LegacyH264Decoder extends H264Decoder {

    public LegacyH264Decoder(final Surface surface, final int width, final int height) throws IOException {
        super(surface, width, height);
    }
}
