package app.ui.layout;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Helper class to show a bitmap in an image view from a binding.
 */
public class BitmapLoader
{
    private BitmapLoader()
    {

    }

    /**
     * Shows the bitmap; without one the view is cleared, so a recycled row shows no old image.
     */
    public static void loadBitmap(ImageView view, Bitmap bitmap)
    {
        view.setImageBitmap(bitmap);
    }
}
