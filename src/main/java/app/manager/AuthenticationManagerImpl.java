/*
 * Lets several callers share one run of InitialDataTask. Each attach() queues its listener, and
 * only the caller that flips the running flag starts the task. The task's callback then hands its
 * single result to every queued listener.
 */
package app.manager;

import app.device.store.ViewAttacher;
import app.init.InitialDataTask;
import app.init.ResultListener;
import app.login.task.LoginTask;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class AuthenticationManagerImpl implements ViewAttacher {

    private Queue<ResultListener> pendingListeners = new LinkedBlockingQueue<>();
    private AtomicBoolean running = new AtomicBoolean(false);

    private void notifyListeners(int result) {
        // Cleared before draining, so an attach() made while results are being delivered starts a
        // new run.
        running.set(false);
        while (pendingListeners.peek() != null) {
            pendingListeners.poll().onResult(result);
        }
    }

    @Override
    public void attach(LoginTask authenticationTask, ResultListener listener) {
        pendingListeners.add(listener);

        if (running.getAndSet(true)) {
            return;
        }

        new InitialDataTask(authenticationTask, this::notifyListeners).run();
    }
}
