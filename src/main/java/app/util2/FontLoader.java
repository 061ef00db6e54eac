package app.util2;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Replaces one of the system's default typefaces with a font from the app's assets, so every view
 * that asks for that family draws with the app's font.
 */
public final class FontLoader {

    private static final String TAG = "FontLoader";

    private FontLoader() {
    }

    /**
     * @param defaultFontName the default family to replace: "DEFAULT", "SANS_SERIF", "SERIF" or
     *                        "MONOSPACE"
     * @param fontAssetPath   the font file, relative to the assets folder
     */
    public static void override(Context context, String defaultFontName, String fontAssetPath) {
        final Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
        } catch (RuntimeException e) {
            Log.w(TAG, "override()::Font not found: " + fontAssetPath, e);
            return;
        }
        replaceStaticTypeface(defaultFontName, typeface);
        replaceSystemFamily(familyName(defaultFontName), typeface);
    }

    /**
     * Typeface.SERIF and the like are final fields; where the runtime refuses to change them the
     * family map below still takes the font.
     */
    private static void replaceStaticTypeface(String fieldName, Typeface typeface) {
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.d(TAG, "replaceStaticTypeface()::" + fieldName + " kept: " + e);
        }
    }

    /**
     * The map from family names ("serif", "sans-serif", ...) to typefaces that
     * Typeface.create(String, int) and the fontFamily attribute read.
     */
    @SuppressWarnings("unchecked")
    private static void replaceSystemFamily(String family, Typeface typeface) {
        try {
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            Map<String, Typeface> fonts = (Map<String, Typeface>) field.get(null);
            if (fonts != null) {
                fonts.put(family, typeface);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.d(TAG, "replaceSystemFamily()::" + family + " kept: " + e);
        }
    }

    private static String familyName(String defaultFontName) {
        switch (defaultFontName) {
            case "SERIF":
                return "serif";
            case "MONOSPACE":
                return "monospace";
            default:
                return "sans-serif";
        }
    }
}
