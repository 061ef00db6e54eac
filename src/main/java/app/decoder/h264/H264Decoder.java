/*
 * Decodes H264 into an Android Surface with MediaCodec, one unit at a time. The constructor
 * creates an AVC decoder. startCodec then configures it for the requested size and starts it,
 * retrying once at a fixed fallback size after a recoverable codec error. Each decodeFrame call
 * queues at most one input buffer and drains at most one output buffer. It renders decoded frames
 * to the surface and logs the new format when the output format changes. flush and release
 * tolerate a codec in the wrong state, and release always frees the codec.
 */
package app.decoder.h264;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import app.decoder.VideoDecoder;
import app.util.Logger2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class H264Decoder extends VideoDecoder {
    private static final String TAG = "H264Decoder";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

    /**
     * Both dequeue calls wait up to 10000 microseconds, so one decodeFrame call can block for
     * about 20 ms.
     */
    private static final long DEFAULT_TIMEOUT_US = 10000L;
    /**
     * Passed as the long argument of releaseOutputBuffer, where it acts as the render timestamp,
     * not as a wait.
     */
    private static final long NO_TIMEOUT = 0L;

    /**
     * Size used for the single retry in startCodec after a recoverable codec error.
     */
    private static final int FALLBACK_WIDTH = 640;
    private static final int FALLBACK_HEIGHT = 1138;

    private final MediaCodec codec;

    private final MediaCodec.BufferInfo bufferInfo;

    public H264Decoder(final Surface surface, final int width, final int height) throws
            IOException {
        try {
            // These two runtime failures are rethrown as IOException, so together with the
            // IOException the factory call can raise itself, callers handle one checked type.
            codec = MediaCodec.createDecoderByType(MIME_TYPE);
        } catch (IllegalStateException | IllegalArgumentException exception) {
            throw new IOException(exception);
        }

        bufferInfo = new MediaCodec.BufferInfo();

        try {
            startCodec(surface, width, height);
        } catch (IOException exception) {
            // Without this release, a codec that failed to start would stay allocated, because the
            // half-built object never reaches a caller.
            codec.release();
            throw exception;
        }
    }

    /**
     * Maps a color format constant to a readable name for verbose logging; any unmatched code is
     * logged as UNKNOWN with its number.
     */
    private void logColorFormat(final int colorFormat) {
        StringBuilder sb = new StringBuilder();
        sb.append("COLOR FORMAT: ");

        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar:
                sb.append("YUV 411 PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411PackedPlanar:
                sb.append("YUV 411 PACKED PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                sb.append("YUV 420 PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                sb.append("YUV 420 PACKED PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                sb.append("YUV 420 SEMI PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar:
                sb.append("YUV 422 PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedPlanar:
                sb.append("YUV 422 PACKED PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar:
                sb.append("YUV 422 SEMI PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYCbYCr:
                sb.append("YCbYCr");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYCrYCb:
                sb.append("YCrYCb");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV444Interleaved:
                sb.append("YUV 444 INTERLEAVED");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                sb.append("YUV 420 PACKED SEMI PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedSemiPlanar:
                sb.append("YUV 422 PACKED SEMI PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                sb.append("TI YUV 420 PACKED SEMI PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                sb.append("YUV 420 FLEXIBLE");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
                sb.append("QCOM YUV 420 SEMI PLANAR");
                break;

            // Vendor format without a public constant
            case 2141391876:
                sb.append("QOMX_COLOR_FORMATYUV420PackedSemiPlanar32m");
                break;

            default:
                sb.append("UNKNOWN; CODE: ");
                sb.append(colorFormat);
        }

        Logger2.verbose(TAG, sb.toString());
    }

    /**
     * Logs each listed key as either present with its value or absent. Values are read as strings
     * first and read again as integers when that throws ClassCastException. The color format, if
     * present, is then logged by name.
     */
    private void logMediaFormat(final MediaFormat mediaFormat) {
        List<String> keysToLog = new ArrayList<>();
        keysToLog.add(MediaFormat.KEY_AAC_PROFILE);
        keysToLog.add(MediaFormat.KEY_BIT_RATE);
        keysToLog.add(MediaFormat.KEY_CHANNEL_COUNT);
        keysToLog.add(MediaFormat.KEY_CHANNEL_MASK);
        keysToLog.add(MediaFormat.KEY_DURATION);
        keysToLog.add(MediaFormat.KEY_FLAC_COMPRESSION_LEVEL);
        keysToLog.add(MediaFormat.KEY_MAX_INPUT_SIZE);
        keysToLog.add(MediaFormat.KEY_FRAME_RATE);
        keysToLog.add(MediaFormat.KEY_MIME);
        keysToLog.add(MediaFormat.KEY_SAMPLE_RATE);
        keysToLog.add(MediaFormat.KEY_CHANNEL_COUNT);
        keysToLog.add(MediaFormat.KEY_HEIGHT);
        keysToLog.add(MediaFormat.KEY_WIDTH);
        keysToLog.add(MediaFormat.KEY_I_FRAME_INTERVAL);
        keysToLog.add(MediaFormat.KEY_COLOR_FORMAT);

        for (String key : keysToLog) {
            if (mediaFormat.containsKey(key)) {
                try {
                    Logger2.verbose(TAG, "MEDIA FORMAT CONTAINS: " + key + " == " + mediaFormat
                            .getString
                                    (key));
                } catch (ClassCastException exception) {
                    Logger2.verbose(TAG, "MEDIA FORMAT CONTAINS: " + key + " == " + mediaFormat
                            .getInteger
                                    (key));
                }
            } else {
                Logger2.verbose(TAG, "MEDIA FORMAT DOESN'T CONTAIN: " + key);
            }
        }

        if (mediaFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            logColorFormat(mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT));
        }
    }

    /**
     * Codec setup happens in the constructor, and SPS and PPS reach the codec through decodeFrame
     * (see H264FrameBuffer.setFormat), so the configuration string is not used.
     */
    @Override
    public void configure(final String hexConfig) throws IOException {
        // Do nothing
    }

    /** Start codec */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startCodec(final Surface surface, final int width, final int height)
            throws IOException {
        try {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            Logger2.trace(TAG, "startCodec()::Media format: " + mediaFormat);

            // Decoded frames go straight to the surface; the null crypto argument and a flags
            // value of 0 configure a plain decoder rather than an encoder.
            codec.configure(mediaFormat, surface, null, NO_FLAGS);
            Logger2.trace(TAG, "startCodec()::Configured");

            codec.start();
            Logger2.trace(TAG, "startCodec()::Started");
        } catch (MediaCodec.CodecException exception) {
            Logger2.error(TAG, "startCodec()::Failed", exception);

            // A recoverable failure resets the codec and retries once with the fallback size. A
            // failure at the fallback size or a non-recoverable error is rethrown.
            if (exception.isRecoverable()
                    && (width != FALLBACK_WIDTH || height != FALLBACK_HEIGHT)) {
                Logger2.trace(TAG, "startCodec()::Retrying...");
                // reset puts the codec back into the uninitialized state that configure needs.
                // Example: 1280x720 failing recoverably retries at 640x1138, and a failure there
                // reaches the else branch.
                codec.reset();
                startCodec(surface, FALLBACK_WIDTH, FALLBACK_HEIGHT);
            } else {
                throw new IOException(exception);
            }
        } catch (IllegalArgumentException exception) {
            // Invalid format values rejected by configure are also reported as IOException.
            throw new IOException(exception);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int decodeFrame(final byte[] data) {
        // If no input buffer frees up within the timeout, the index is negative and this call's
        // data is not queued at all, though an output buffer is still drained.
        int inputBufferIndex = codec.dequeueInputBuffer(DEFAULT_TIMEOUT_US);
        Logger2.verbose(TAG, "decode()::Input buffer index = " + inputBufferIndex);
        if (inputBufferIndex >= 0) {
            if (data != null) {
                Logger2.verbose(TAG, "decode()::Data size = " + data.length);

                ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
                if (inputBuffer != null) {
                    inputBuffer.clear();
                    inputBuffer.put(data);
                }

                // The presentation time is always 0 and no codec-config flag is set, so SPS and
                // PPS are queued the same way as slices.
                codec.queueInputBuffer(inputBufferIndex, 0, data.length, 0, NO_FLAGS);
            } else {
                Logger2.warning(TAG, "decode()::Data is NULL");
                // A null array signals end of stream through an empty input buffer.
                codec.queueInputBuffer(inputBufferIndex, 0, 0, 0,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }

        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, DEFAULT_TIMEOUT_US);
        Logger2.verbose(TAG, "decode()::Output buffer index = " + outputBufferIndex);

        if (outputBufferIndex >= 0) {
            // The long overload of releaseOutputBuffer renders the buffer to the configured
            // surface before returning it to the codec.
            codec.releaseOutputBuffer(outputBufferIndex, NO_TIMEOUT);
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat mediaFormat = codec.getOutputFormat();

            logMediaFormat(mediaFormat);
        }

        // Negative values are MediaCodec INFO_ codes such as try-again-later or format-changed,
        // which VideoDecoder.isSuccess treats as no output.
        return outputBufferIndex;
    }

    @Override
    public void flush() {
        try {
            codec.flush();
            Logger2.trace(TAG, "flush()::Done");
        } catch (IllegalStateException exception) {
            // Flushing a codec that is not executing throws IllegalStateException, which is logged
            // and ignored.
            Logger2.info(TAG, "flush()::Failed: " + exception.getMessage());
        }
    }

    /** Clean up resources */
    @Override
    public void release() {
        try {
            codec.flush();
            Logger2.trace(TAG, "release()::Flushed");

            codec.stop();
            Logger2.trace(TAG, "release()::Stopped");
        } catch (IllegalStateException exception) {
            Logger2.info(TAG, "release()::Failed: " + exception.getMessage());
        }

        // Runs even when flush or stop failed, so the codec is freed whatever state it was in.
        codec.release();
        Logger2.trace(TAG, "release()::Done");
    }
}
