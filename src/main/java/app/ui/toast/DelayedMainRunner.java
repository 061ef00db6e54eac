/*
 * Schedules runnables on the main thread, at once or after a delay, and can drop everything it
 * scheduled that has not yet run.
 */
package app.ui.toast;

import android.os.Handler;
import android.os.Looper;

public class DelayedMainRunner {
    private Handler handler;

    public DelayedMainRunner() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void cancelAll() {
        // A null token removes every pending callback and message posted through this handler
        // only.
        handler.removeCallbacksAndMessages(null);
    }

    public void postDelayed(Runnable runnable, long delay) {
        if (delay > 0) {
            handler.postDelayed(runnable, delay);
        } else {
            handler.post(runnable);
        }
    }

}
