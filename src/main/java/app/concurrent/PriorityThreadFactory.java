/*
 * Creates threads that set their own priority as they start and then run the given task; if the
 * priority cannot be set, the error is logged and the task still runs at the inherited priority.
 */
package app.concurrent;

import androidx.annotation.NonNull;

import app.log.AppLog;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    private static final String TAG = "PriorityThreadFactory";
    private final int priority;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(@NonNull final Runnable r) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The priority is applied from inside the new thread once it runs, and values
                    // outside 1 to 10 throw IllegalArgumentException.
                    Thread.currentThread().setPriority(priority);
                } catch (IllegalArgumentException | SecurityException e) {
                    AppLog.logError(TAG, "run: ", e);
                }

                r.run();
            }
        };

        return new Thread(wrapperRunnable);
    }
}
