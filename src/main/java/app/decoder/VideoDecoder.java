/*
 * Defines the decoder contract of configure, decodeFrame, flush and release, plus a static factory
 * that maps a VideoFormat to a concrete decoder. VideoFormat.getFromClass classifies a frame by
 * its runtime type. create then picks the decoder for that format, choosing the H264 and MPEG4
 * implementations by the running Android release. decodeFrame results are read through isSuccess,
 * where any negative value means no frame came out.
 */
package app.decoder;

import android.os.Build;
import android.view.Surface;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.decoder.h264.H264Decoder;
import app.decoder.h264.LegacyH264Decoder;
import app.video.mjpeg.MjpegDecoder;
import app.video.mpeg4.Mpeg4Decoder;
import app.video.mpeg4.PreLollipopMpeg4Decoder;
import d.c.a.g.frame.JpegFrame;
import d.c.a.g.frame.H264Frame;
import d.c.a.g.frame.MediaFrame;
import d.c.a.g.frame.Mpeg4Frame;

import java.io.IOException;

public abstract class VideoDecoder {
    public static final int NO_FLAGS = 0;

    public enum VideoFormat {
        H264, MJPEG, MPEG4, UNKNOWN;

        /**
         * A null frame fails every instanceof test and maps to UNKNOWN.
         */
        public static VideoFormat getFromClass(final MediaFrame type) {
            if (type instanceof H264Frame) {
                return H264;
            } else if (type instanceof JpegFrame) {
                return MJPEG;
            } else if (type instanceof Mpeg4Frame) {
                return MPEG4;
            } else {
                return UNKNOWN;
            }
        }
    }

    /** Creates a decoder for the given video format */
    public static VideoDecoder create(final VideoFormat videoFormat, final int width,
                                      final int height, final Surface surface)
            throws MobileSdkError, IOException {
        switch (videoFormat) {
            case H264:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return new H264Decoder(surface, width, height);
                } else {
                    return new LegacyH264Decoder(surface, width, height);
                }

            case MJPEG:
                // The MJPEG decoder ignores width and height and receives the black color resource
                // id instead.
                return new MjpegDecoder(surface, android.R.color.black);

            case MPEG4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return new Mpeg4Decoder(surface, width, height);
                } else {
                    return new PreLollipopMpeg4Decoder(surface, width, height);
                }

            // UNKNOWN lands here and raises MobileSdkError with code 2 rather than returning null.
            default:
                throw new MobileSdkError(2, "InvalidVideoFormatException", "Unsupported video format: "
                        + videoFormat, "");
        }
    }

    /** Returns whether a decode result indicates success */
    public static boolean isSuccess(final int value) {
        // For H264Decoder the value is the output buffer index, so the MediaCodec INFO_ constants,
        // which are negative, count as failures.
        return value >= 0;
    }

    public abstract void configure(String hexConfig) throws IOException;

    /** Decodes data; negative results mean that no frame was output */
    public abstract int decodeFrame(byte[] data);

    public abstract void flush();

    public abstract void release();
}
