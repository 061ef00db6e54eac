/*
 * Holds one toast's text, display time in milliseconds and style; ToastQueue treats a negative
 * durationMs as showing until cleared.
 */
package app.ui.toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToastMessage {
    public final String message;
    public final int durationMs;
    public final int type;

    public ToastMessage(String message, int durationMs, @ToastType int type) {
        this.message = message;
        this.durationMs = durationMs;
        this.type = type;
    }

    /**
     * Source-only marker for which ints are toast types; nothing checks the values at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToastType {
        int TYPE_NEUTRAL = 0;
        int TYPE_ERROR = 1;
    }
}
