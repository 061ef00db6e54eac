package app.util2;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

/**
 * Static helpers for short messages and highlighted text. Not the queued overlay toast of
 * app.ui.toast.Toaster.
 */
public final class Toaster {

    public enum ToastDuration {
        Short(Toast.LENGTH_SHORT),
        Long(Toast.LENGTH_LONG);

        private final int length;

        ToastDuration(int length) {
            this.length = length;
        }
    }

    private Toaster() {
    }

    public static void show(Context context, String message, ToastDuration duration) {
        Toast.makeText(context, message, duration.length).show();
    }

    /**
     * Stops whatever animation is running on the views, leaving them as they are at that moment.
     */
    public static void hide(View... views) {
        for (View view : views) {
            if (view != null) {
                view.animate().cancel();
                view.clearAnimation();
            }
        }
    }

    /**
     * The message with the first occurrence of part drawn in the given color. A part that does
     * not occur leaves the message plain.
     */
    public static SpannableString highlightText(String message, String part, int color) {
        SpannableString text = new SpannableString(message);
        int start = part == null || part.isEmpty() ? -1 : message.indexOf(part);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
