/*
 * Shows queued toast messages one at a time through a ToastView, with all view work posted to the
 * main thread. Each shown message schedules its own hide and, after a short gap, the next showNext
 * call, forming a chain that the running flag tracks. clear cancels that chain and empties the
 * queue.
 */
package app.ui.toast;

import androidx.annotation.DrawableRes;

import com.norlenex.nubo.R;

import java.util.LinkedList;
import java.util.Queue;

public class ToastQueue {
    private static final int TRANSITION_DELAY_MS = 250;
    private final Queue<ToastMessage> queue;
    private ToastView toastView;
    private DelayedMainRunner runner;
    private boolean running;

    public ToastQueue(ToastView toastView) {
        this.queue = new LinkedList<>();
        this.toastView = toastView;
        this.runner = new DelayedMainRunner();
    }

    private void showNext() {
        ToastMessage message = queue.poll();
        // running becomes false only when polling finds the queue empty, so the chain stops and
        // the next enqueue starts it again.
        running = message != null;

        if (message != null) {
            runner.postDelayed(() -> showToast(message), 0);

            // A negative duration keeps the toast shown until the queue is cleared
            if (message.durationMs >= 0) {
                runner.postDelayed(toastView::hide, message.durationMs);
                // Example: a 2000 ms message hides at 2000 ms and the next message is polled at
                // 2250 ms, leaving a 250 ms blank gap.
                runner.postDelayed(this::showNext, message.durationMs + TRANSITION_DELAY_MS);
            }
        }
    }

    private void hideToast() {
        toastView.hide();
    }

    private void showToast(ToastMessage message) {
        @DrawableRes
        int toastBackground = backgroundForType(message.type);

        toastView.show(message.message, toastBackground);
    }

    public void clear() {
        // Cancelling first removes the pending hide, showNext and showToast posts; the hide is
        // posted afterwards so that cancelAll does not remove it too.
        runner.cancelAll();
        runner.postDelayed(this::hideToast, 0);
        queue.clear();
        running = false;
    }

    public void enqueue(ToastMessage message) {
        queue.add(message);

        // Only starts the chain when no chain is running. Otherwise the pending showNext picks up
        // this message.
        if (running == false) {
            showNext();
        }
    }

    @DrawableRes
    private int backgroundForType(@ToastMessage.ToastType int type) {
        if (type == ToastMessage.ToastType.TYPE_ERROR) {
            return R.drawable.bg_toast_red;
        } else {
            return R.drawable.bg_toast_gray;
        }
    }
}
