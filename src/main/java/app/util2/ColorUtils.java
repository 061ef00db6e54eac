/*
 * Resolves a color resource to an ARGB int through the application context, so callers need no
 * Context.
 */
package app.util2;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.norlenex.nubo.application.M2Application;

public class ColorUtils {

    private ColorUtils() {}

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(M2Application.getAppContext(), resId);
    }
}
