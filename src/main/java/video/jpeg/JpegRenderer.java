package video.jpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Simple JPEG renderer for MJPEG streams.
 */
public class JpegRenderer extends BaseRenderer {
    private static final String TAG = "JpegRenderer";

    private Surface surface;
    private boolean endOfStream;
    private long presentationTimeUs = 0;

    private final DecoderInputBuffer inputBuffer = new DecoderInputBuffer( 1 );

    private final FormatHolder formatHolder = new FormatHolder();

    public JpegRenderer() {
        // Video track type
        super( 2 );
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int supportsFormat( Format format ) {
        // Only MJPEG is supported
        if( "video/mjpeg".equals( format.sampleMimeType ) ) {
            return 12;
        }

        return 1;
    }

    @Override
    public boolean isReady() {
        // Always ready, because decoding happens inside render.
        return true;
    }

    @Override
    public boolean isEnded() {
        // Set only when an end-of-stream buffer is read.
        return endOfStream;
    }

    private void setSurface( Surface surface ) {
        this.surface = surface;
    }

    @Override
    public void render( long positionUs, long elapsedRealtimeUs ) throws ExoPlaybackException {
        // Every buffer timed at or before the playback position is decoded and drawn in one call,
        // so late frames catch up. The loop stops when nothing is read or at end of stream.
        while( presentationTimeUs <= positionUs ) {
            // A format read leaves presentationTimeUs unchanged, so the loop goes on to read
            // again.
            int resultType = readSource( formatHolder, inputBuffer, 0 );

            if( resultType == -3 ) {
                // Nothing read
                Log.d( TAG, "render()::RESULT_NOTHING_READ" );
                break;    // nothing read from input, bail
            }
            else if( resultType == -5 ) {
                // Format read
                Log.d( TAG, "render()::RESULT_FORMAT_READ" );
                continue;   // carry on with next frame
            }
            else if( inputBuffer.isEndOfStream() ) {
                // End of stream
                endOfStream = true;
                Log.d( TAG, "render()::EOF" );
                break;
            }
            else {
                try {
                    // A regular frame buffer to decode
                    presentationTimeUs = inputBuffer.timeUs;

                    // Prepare buffer data for reading
                    inputBuffer.flip();

                    // Decode JPEG image to bitmap
                    Bitmap bitmap = BitmapFactory.decodeStream( new ByteBufferInputStream( inputBuffer.data ) );

                    // Release input buffer
                    inputBuffer.clear();

                    // With no surface the frame is still decoded and its timestamp still advances,
                    // but nothing is drawn.
                    if( bitmap == null || surface == null ) {
                        // Don't render to null surface
                        continue;
                    }

                    Canvas canvas = null;
                    try {
                        canvas = surface.lockCanvas( null );
                    }
                    catch( IllegalArgumentException ignore ) {
                        // Surface cannot be locked, skip frame
                    }

                    // A failed or null lock skips this frame only, and the next frame is tried.
                    if( canvas == null ) {
                        continue;
                    }

                    // Scale image to fit canvas
                    Rect frame = new Rect();
                    // The whole bitmap is stretched to the whole canvas, and the aspect ratio is
                    // not kept. For example, 640x480 on a 1920x1080 canvas is scaled 3x wide and
                    // 2.25x high.
                    frame.set( 0, 0, canvas.getWidth(), canvas.getHeight() );

                    canvas.drawBitmap( bitmap, null, frame, null );

                    // Post frame to surface
                    surface.unlockCanvasAndPost( canvas );
                }
                catch( MediaCodec.CryptoException e ) {
                    // Wraps the error so it is reported against this renderer's index.
                    throw createRendererException( e, null );
                }
            }
        }
    }

    @Override
    public void handleMessage( int messageType, @Nullable Object message ) throws ExoPlaybackException {
        if( messageType == 1 ) {
            // Output surface
            setSurface( (Surface)message );
        }
        else if( messageType == 4 ) {
            // Scaling mode
            Integer scalingMode = (Integer) message;
        }
        else if( messageType == 6 ) {
            // No metadata needed
            VideoFrameMetadataListener videoFrameMetadataListener = (VideoFrameMetadataListener)message;
        }
        else {
            super.handleMessage( messageType, message );
        }
    }

    /**
     * An {@link InputStream} for reading data from a {@link ByteBuffer}.
     */
    public class ByteBufferInputStream extends InputStream {

        public ByteBuffer buffer;

        /**
         * Constructs a new instance with {@code buffer} as its source of data.
         *
         * @param buffer The source buffer from which data should be read. It is not copied, so the data in
         *               the buffer should not be modified while it is being read.
         */
        public ByteBufferInputStream( ByteBuffer buffer ) {
            this.buffer = buffer;
        }

        @Override
        public int read() throws IOException {
            // -1 marks the end once the position reaches the limit.
            if( !buffer.hasRemaining() ) {
                return -1;
            }

            // Masking maps the signed byte to 0..255, so a 0xFF byte returns 255 and is never
            // mistaken for -1.
            return buffer.get() & 255;
        }

        @Override
        public int read( @NonNull byte[] bytes, int off, int len ) throws IOException {
            if( !buffer.hasRemaining() ) {
                return -1;
            }
            // Reads at most the remaining bytes. With len 4096 and 1000 remaining it returns 1000,
            // and the next call returns -1.
            int readLength = Math.min( len, buffer.remaining() );
            buffer.get( bytes, off, readLength );
            return readLength;
        }
    }
}
