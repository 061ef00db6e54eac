/*
 * Offers static entry points that run work on one of two thread pools or on the main thread. Each
 * pool is built on first use, and built again after a shutdown, under the class lock. Submission
 * then happens outside the lock, and a rejected task is logged rather than thrown. The background
 * pool runs at normal priority and the light-weight pool at the highest Java priority, both
 * through PriorityThreadFactory.
 */
package app.concurrent;

import androidx.annotation.NonNull;

import app.log.AppLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    private static final String TAG = "c";
    private static final int CORE_POOL_SIZE = 1;
    private static final long KEEP_ALIVE_DURATION_SECONDS = 30;
    private static volatile ThreadPoolExecutor backgroundExecutor;
    private static volatile ThreadPoolExecutor lightWeightExecutor;
    private static volatile MainThreadExecutor mainExecutor;

    private ThreadPools() {}

    /**
     * shutdownNow interrupts running tasks and drops queued ones; clearing the field lets the next
     * runOnBackgroundThread build a fresh pool.
     */
    public static void shutdownBackground() {
        shutdownExecutor(backgroundExecutor);
        backgroundExecutor = null;
    }

    private static ThreadPoolExecutor createExecutor(int maxPoolSize, int priority,
                                                     BlockingQueue<Runnable> workQueue) {
        // With the unbounded LinkedBlockingQueue the callers pass, ThreadPoolExecutor adds threads
        // past the single core thread only when the queue refuses a task, so queued tasks run one
        // at a time; keep-alive applies only to threads above the core size.
        return new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                maxPoolSize,
                KEEP_ALIVE_DURATION_SECONDS,
                TimeUnit.SECONDS,
                workQueue,
                new PriorityThreadFactory(priority));
    }

    public static void runOnBackgroundThread(@NonNull Runnable runnable) {
        synchronized (ThreadPools.class) {
            if (backgroundExecutor == null || backgroundExecutor.isShutdown()) {
                backgroundExecutor = createExecutor(16, Thread.NORM_PRIORITY, new LinkedBlockingQueue<Runnable>());
            }
        }

        try {
            backgroundExecutor.execute(runnable);
        } catch (RejectedExecutionException e) {
            AppLog.logError(TAG, "runOnBackgroundThread: ", e);
        }
    }

    public static void runOnLightWeightBackgroundThread(@NonNull Runnable runnable) {
        synchronized (ThreadPools.class) {
            if (lightWeightExecutor == null || lightWeightExecutor.isShutdown()) {
                // Thread.NORM_PRIORITY + 5 is 10, equal to Thread.MAX_PRIORITY, the top of the
                // valid range.
                lightWeightExecutor = createExecutor(16, Thread.NORM_PRIORITY + 5, new LinkedBlockingQueue<Runnable>());
            }
        }

        try {
            lightWeightExecutor.execute(runnable);
        } catch (RejectedExecutionException e) {
            AppLog.logError(TAG, "runOnLightWeightBackgroundThread: ", e);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        if (mainExecutor == null) {
            mainExecutor = new MainThreadExecutor();
        }

        mainExecutor.execute(runnable);
    }

    private static void shutdownExecutor(ThreadPoolExecutor executor) {
        if (executor == null) {
            return;
        }

        executor.shutdownNow();
    }

    /**
     * An interrupt ends the wait early and a negative duration skips it
     * (IllegalArgumentException); both are only logged, never thrown to the caller.
     */
    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException | IllegalArgumentException e) {
            AppLog.logDebug("ThreadUtils", e.toString());
        }
    }
}
