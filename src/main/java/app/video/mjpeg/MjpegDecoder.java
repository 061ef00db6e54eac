/*
 * Decodes each frame as a JPEG image and paints it directly onto the given surface. Each frame is
 * scaled to fill the whole canvas over a solid background colour. No codec state carries over from
 * one frame to the next, so configure and flush have nothing to do. release gives up the surface
 * itself.
 */
package app.video.mjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import app.util.Logger2;
import app.decoder.VideoDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class MjpegDecoder extends VideoDecoder {

    private static final String LOG_TAG = "MjpegDecoder";

    private static final int SUCCESS = 0;
    private static final int ERROR = -1;

    private final Surface surface;
    private final int backgroundColor;

    public MjpegDecoder(final Surface surface, final int backgroundColor) {
        this.surface = surface;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void configure(final String configurationData) throws IOException {
        // do nothing
    }

    /**
     * Returns SUCCESS only after a frame has been drawn and posted. It returns ERROR without
     * posting anything for null data, for bytes BitmapFactory cannot decode, for a surface whose
     * lockCanvas throws IllegalArgumentException, and for a null canvas.
     */
    @Override
    public int decodeFrame(final byte[] data) {

        if (data == null) {
            return ERROR;
        }

        final Bitmap bitmap = BitmapFactory.decodeStream( new ByteArrayInputStream(data) );

        // undecodable frame: don't lock the canvas for nothing
        if (bitmap == null) {
            return ERROR;
        }

        final Canvas canvas;

        try {
            // A null dirty rectangle asks for the whole surface, so every pixel of the canvas is
            // repainted below.
            canvas = surface.lockCanvas(null);
        }
        catch (IllegalArgumentException e) {
            return ERROR;
        }

        if (canvas != null) {

            final Rect destRect = new Rect();
            // The destination is the full canvas, so the bitmap is stretched regardless of aspect
            // ratio; for example, a 640x480 frame on a 1080x1920 canvas fills all of it.
            destRect.set(0, 0, canvas.getWidth(), canvas.getHeight());

            Logger2.verbose(LOG_TAG, "decode()::destRect = " + destRect);

            // Overwrites whatever the locked canvas still held before the frame is drawn over it.
            canvas.drawColor(backgroundColor);
            canvas.drawBitmap(bitmap, null, destRect, null);

            // Each successful lock must be matched by this post, or the surface stays locked for
            // the next frame.
            surface.unlockCanvasAndPost(canvas);

            return SUCCESS;
        }

        Logger2.info(LOG_TAG, "decode()::Canvas is NULL");

        return ERROR;
    }

    @Override
    public void flush() {
        // do nothing
    }

    @Override
    public void release() {
        // Releases the surface handed in by the caller, so this decoder cannot draw again
        // afterwards.
        surface.release();

        Logger2.trace(LOG_TAG, "release()::Done");
    }
}
