/*
 * Decodes MPEG-4 video onto a surface with a platform MediaCodec, reaching input buffers through
 * the shared buffer array. configure must be called first: it creates, configures and starts the
 * codec at the stored size, using the hex configuration string as codec-specific data. Any failure
 * there becomes an IOException with no retry. Each decodeFrame call queues at most one input
 * buffer and drains at most one output buffer, rendering it to the surface. The logging helpers
 * describe the output format when it changes.
 */
package app.video.mpeg4;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import app.util.Logger2;
import app.util.Utils;
import app.decoder.VideoDecoder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * getInputBuffers is deprecated from API 21, and this class keeps using it.
 */
@SuppressWarnings("deprecation")
public class PreLollipopMpeg4Decoder extends VideoDecoder {

    private static final String LOG_TAG = "PreLollipopMpeg4Decoder";

    /**
     * Caps the wait of each dequeue call, so one decodeFrame call can block for about 20 ms in
     * total.
     */
    private static final long TIMEOUT_US = 10000;    // 0.01 sec
    /**
     * Every queued buffer gets this presentation time, so queued timestamps carry no timing.
     */
    private static final long ZERO_TIMESTAMP = 0;
    private static final String MIME_TYPE = "video/mp4v-es";

    private Surface surface;
    private int width;
    private int height;

    /**
     * Null until configure has run startCodec.
     */
    private MediaCodec codec;
    /**
     * Shared by every output dequeue; decodeFrame reads its flags after each one.
     */
    private MediaCodec.BufferInfo bufferInfo;

    public PreLollipopMpeg4Decoder(final Surface surface, final int width, final int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    /**
     * Turns a numeric colour format into a readable label for verbose logging only.
     */
    private void logColorFormat(final int colorFormat) {

        final StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("COLOR FORMAT: ");

        switch (colorFormat) {

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar:
                stringBuilder.append("YUV 411 PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411PackedPlanar:
                stringBuilder.append("YUV 411 PACKED PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                stringBuilder.append("YUV 420 PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                stringBuilder.append("YUV 420 PACKED PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                stringBuilder.append("YUV 420 SEMI PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar:
                stringBuilder.append("YUV 422 PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedPlanar:
                stringBuilder.append("YUV 422 PACKED PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar:
                stringBuilder.append("YUV 422 SEMI PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYCbYCr:
                stringBuilder.append("YCbYCr");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYCrYCb:
                stringBuilder.append("YCrYCb");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV444Interleaved:
                stringBuilder.append("YUV 444 INTERLEAVED");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                stringBuilder.append("YUV 420 PACKED SEMI PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedSemiPlanar:
                stringBuilder.append("YUV 422 PACKED SEMI PLANAR");
                break;

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                stringBuilder.append("YUV 420 FLEXIBLE");
                break;

            // TEXAS INSTRUMENTS

            case 0x7F000100: // TI_COLOR_FormatYUV420PackedSemiPlanar
                stringBuilder.append("TI YUV 420 PACKED SEMI PLANAR");
                break;

            // QUALCOMM

            case 0x7FA30C00:
                stringBuilder.append("QCOM YUV 420 SEMI PLANAR");
                break;

            case 0x7FA30C04:
                stringBuilder.append("QOMX_COLOR_FORMATYUV420PackedSemiPlanar32m");
                break;

            // Formats not listed above are logged as their raw number.
            default:
                stringBuilder.append("UNKNOWN; CODE: ");
                stringBuilder.append(colorFormat);
                break;
        }

        Logger2.verbose(LOG_TAG,stringBuilder.toString());
    }

    /**
     * Logs each listed key present in the format. The value type of each key is not known in
     * advance, so getString is tried first and getInteger is used on ClassCastException. The
     * colour format is then logged by name.
     */
    private void logMediaFormat(final MediaFormat format) {

        final List<String> keys = new ArrayList<>();

        keys.add(MediaFormat.KEY_AAC_PROFILE);
        keys.add(MediaFormat.KEY_BIT_RATE);
        keys.add(MediaFormat.KEY_CHANNEL_COUNT);
        keys.add(MediaFormat.KEY_CHANNEL_MASK);
        keys.add(MediaFormat.KEY_DURATION);
        keys.add(MediaFormat.KEY_FLAC_COMPRESSION_LEVEL);
        keys.add(MediaFormat.KEY_MAX_INPUT_SIZE);
        keys.add(MediaFormat.KEY_FRAME_RATE);
        keys.add(MediaFormat.KEY_MIME);
        keys.add(MediaFormat.KEY_SAMPLE_RATE);
        keys.add(MediaFormat.KEY_CHANNEL_COUNT);
        keys.add(MediaFormat.KEY_HEIGHT);
        keys.add(MediaFormat.KEY_WIDTH);
        keys.add(MediaFormat.KEY_I_FRAME_INTERVAL);
        keys.add(MediaFormat.KEY_COLOR_FORMAT);

        String value;

        for (final String key : keys) {
            if (format.containsKey(key)) {

                try {
                    value = format.getString(key);
                    Logger2.verbose(LOG_TAG, "MEDIA FORMAT CONTAINS: " + key + " == " + value);
                }
                catch (final ClassCastException e) {
                    // integer-valued keys
                    value = Integer.toString(format.getInteger(key));
                    Logger2.verbose(LOG_TAG, "MEDIA FORMAT CONTAINS: " + key + " == " + value);
                }

            }
            else {
                Logger2.verbose(LOG_TAG, "MEDIA FORMAT DOESN'T CONTAIN: " + key);
            }
        }

        if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            logColorFormat( format.getInteger(MediaFormat.KEY_COLOR_FORMAT) );
        }
    }

    /**
     * Creates, configures and starts the codec in one pass. An IllegalStateException or
     * IllegalArgumentException from any step is rethrown as IOException.
     */
    private void startCodec(final Surface surface, final int width, final int height, final String configurationData) throws IOException {

        try {

            codec = MediaCodec.createDecoderByType(MIME_TYPE);

            bufferInfo = new MediaCodec.BufferInfo();

            final MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // The hex configuration string is converted to bytes and supplied as "csd-0", the
            // codec-specific data read before the first frame.
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap( Utils.hexToBytes(configurationData) ));

            Logger2.trace(LOG_TAG, "startCodec()::Media format: " + mediaFormat);

            // Passing the surface makes decoded output render onto it. A null crypto and flags of
            // 0 configure a decoder.
            codec.configure(mediaFormat, surface, null, 0);

            Logger2.trace(LOG_TAG, "startCodec()::Configured");

            codec.start();

            Logger2.trace(LOG_TAG, "startCodec()::Started");
        }
        catch (IllegalStateException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void configure(final String configurationData) throws IOException {
        startCodec(surface, width, height, configurationData);
    }

    /**
     * Expects configure to have succeeded, since codec is used without a check. Returns the output
     * index after rendering, or a negative MediaCodec status such as INFO_TRY_AGAIN_LATER.
     */
    @Override
    public int decodeFrame(final byte[] data) {

        final int inputBufferIndex = codec.dequeueInputBuffer(TIMEOUT_US);

        Logger2.verbose(LOG_TAG, "decode()::Input buffer index = " + inputBufferIndex);

        // When no input buffer frees up within the timeout, the frame's data is not queued, but
        // output is still drained.
        if (inputBufferIndex >= 0) {

            if (data != null) {

                Logger2.verbose(LOG_TAG, "decode()::Data size = " + data.length);

                // The full buffer array is fetched on each call, and the dequeued index selects
                // the slot to fill.
                final ByteBuffer inputBuffer = codec.getInputBuffers()[inputBufferIndex];

                if (inputBuffer != null) {
                    ((Buffer) inputBuffer).clear();
                    inputBuffer.put(data);
                }

                // The queued size is the whole frame, with presentation time 0 and no flags.
                codec.queueInputBuffer(inputBufferIndex, 0, data.length, ZERO_TIMESTAMP, 0);
            }
            else {

                Logger2.warning(LOG_TAG, "decode()::Data is NULL");

                // Null data queues an empty buffer flagged as end of stream, which stops further
                // input until a flush.
                codec.queueInputBuffer(inputBufferIndex, 0,0, ZERO_TIMESTAMP, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }

        final int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);

        Logger2.verbose(LOG_TAG, "decode()::Output buffer index=" + outputBufferIndex);

        // No output within the timeout is only logged; the status is still returned.
        if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Logger2.warning(LOG_TAG, "decode()::No frames available");
        }
        else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            logMediaFormat( codec.getOutputFormat() );
        }
        else if (outputBufferIndex >= 0) {
            // Passing true renders the buffer onto the configured surface as it is released.
            codec.releaseOutputBuffer(outputBufferIndex, true);
        }

        // end of stream reached
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            Logger2.warning(LOG_TAG, "decodeUsingOldAPI()::End of stream");
        }

        return outputBufferIndex;
    }

    /**
     * Discards queued input and pending output. An IllegalStateException from a codec in the wrong
     * state is logged and ignored.
     */
    @Override
    public void flush() {

        if (codec == null) {
            return;
        }

        try {
            codec.flush();

            Logger2.trace(LOG_TAG, "flush()::Done");
        }
        catch (final IllegalStateException e) {
            Logger2.info(LOG_TAG, "flush()::Failed: " + e.getMessage());
        }
    }

    /**
     * Failures of flush or stop are swallowed, so codec.release() still runs and frees the codec.
     */
    @Override
    public void release() {

        try {
            codec.flush();

            Logger2.trace(LOG_TAG, "release()::Flushed");

            codec.stop();

            Logger2.trace(LOG_TAG, "release()::Stopped");
        }
        catch (final IllegalStateException e) {
            Logger2.info(LOG_TAG, "release()::Failed: " + e.getMessage());
        }

        codec.release();

        Logger2.trace(LOG_TAG, "release()::Done");
    }
}
