/*
 * Produces a blurred, downscaled copy of a bitmap with RenderScript's intrinsic blur. The
 * constructor creates the RenderScript context, and on API 17 and later it also creates the blur
 * script. blur() shrinks the input, runs the script into an output allocation and copies the
 * result into a new bitmap. The output allocation is kept between calls and rebuilt only when the
 * scaled size changes.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import hugo.weaving.DebugLog;

public class BlurHelper {

    /**
     * 25 is the largest radius ScriptIntrinsicBlur accepts.
     */
    private static final float BLUR_RADIUS = 25f;
    /**
     * Fraction of each side kept before blurring, so the result is smaller than the input:
     * 1000x500 becomes 400x200.
     */
    private static final float SCALE = 0.4f;

    private final ScriptIntrinsicBlur blurScript;
    private final RenderScript renderScript;

    private Allocation outputAllocation;

    /**
     * -1 never equals a real scaled size, so the first call always allocates the output.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;

    public BlurHelper(Context context) {
        this.renderScript = RenderScript.create(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        } else {
            blurScript = null;
        }
    }

    private boolean matchesCachedSize(int scaledWidth, int scaledHeight) {
        return scaledHeight == cachedHeight && scaledWidth == cachedWidth;
    }

    /**
     * @param sentBitmap - Image to blur
     * @return blurred image
     */
    @DebugLog
    public Bitmap blur(Bitmap sentBitmap) {
        // Below API 17 blurScript is null, so the input is returned unblurred.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API 17+ is required
            return sentBitmap;
        }

        if (sentBitmap == null || sentBitmap.isRecycled()) {
            return null;
        }

        // Calculate scaled size
        final int scaledWidth = Math.round(sentBitmap.getWidth() * SCALE);
        // A side of 1 px rounds to 0 (0.4 rounds down), which Bitmap.createScaledBitmap rejects.
        final int scaledHeight = Math.round(sentBitmap.getHeight() * SCALE);

        // Prepare bitmap for blur
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                sentBitmap,
                scaledWidth,
                scaledHeight,
                false);
        final Bitmap blurredBitmap = Bitmap.createBitmap(scaledBitmap);

        final Allocation inputAllocation = Allocation.createFromBitmap(renderScript,
                scaledBitmap);

        // The allocation is reused while sizes repeat; the old one is destroyed before it is
        // replaced.
        if (!matchesCachedSize(scaledWidth, scaledHeight)) {
            if (outputAllocation != null) {
                outputAllocation.destroy();
            }
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            cachedWidth = scaledWidth;
            cachedHeight = scaledHeight;
        }

        // Do blur
        blurScript.setRadius(BLUR_RADIUS);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(blurredBitmap);

        // Cleanup
        inputAllocation.destroy();

        return blurredBitmap;
    }
}
