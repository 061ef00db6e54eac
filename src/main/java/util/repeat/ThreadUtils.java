/*
 * Queues a runnable on the Android main thread, and sleeps while logging, instead of throwing, an
 * interruption or a negative duration.
 */
package util.repeat;

import android.os.Handler;
import android.os.Looper;
import app.util.Logger2;

public class ThreadUtils {

    public static void postToMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException | IllegalArgumentException e) {
            Logger2.info("ThreadUtils", e.toString());
        }
    }

}
