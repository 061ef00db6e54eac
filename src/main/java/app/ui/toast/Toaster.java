/*
 * Each show method wraps the text in a ToastMessage with a fixed duration and type and queues it;
 * cancel clears the queue and hides the current toast.
 */
package app.ui.toast;

import android.widget.TextView;

import androidx.annotation.NonNull;

public class Toaster {
    /**
     * -1 is negative, so ToastQueue leaves such a toast up until cancel is called.
     */
    private static final int DURATION_INDEFINITE = -1;
    private static final int DURATION_LONG = 5000;
    private static final int DURATION_SHORT = 2000;

    private ToastQueue toastQueue;

    public Toaster(@NonNull TextView textView) {
        toastQueue = new ToastQueue(new ToastView(textView));
    }

    private void enqueue(String message, int durationMillis, int messageType) {
        toastQueue.enqueue(new ToastMessage(message, durationMillis, messageType));
    }

    public void cancel() {
        toastQueue.clear();
    }

    public void showLong(String message) {
        // Long messages use the error type, so they get the red background.
        enqueue(message, DURATION_LONG, ToastMessage.ToastType.TYPE_ERROR);
    }

    public void showIndefinite(String message) {
        enqueue(message, DURATION_INDEFINITE, ToastMessage.ToastType.TYPE_NEUTRAL);
    }

    public void showShort(String message) {
        enqueue(message, DURATION_SHORT, ToastMessage.ToastType.TYPE_NEUTRAL);
    }
}
