/*
 * Lets only one task run at a time among repeaters sharing this controller; the others wait up to
 * two seconds, or until release wakes them, before retrying.
 */
package util.repeat;

import app.util.Logger2;
import java.util.concurrent.atomic.AtomicInteger;

public class RepeatController<E extends Throwable> {

	private static final String TAG = "RepeatController";
	/**
	 * 1 means free, 0 means a task holds the turn.
	 */
	private AtomicInteger state = new AtomicInteger(1);

	public boolean tryAcquire() {
		return state.compareAndSet(1, 0);
	}

	public void repeat(ThrowingRunnable<E> runnable, Condition condition) throws E {
		new Repeater<>(this, condition, runnable).runWhileCondition();
	}

	public synchronized void release() {
		if (!state.compareAndSet(0, 1)) {
			Logger2.info(TAG, "Somehow found not 0 at end of worker thread. Current value: " + state.get());
			state.set(1);
		}
		notifyAll();
	}

	public synchronized void pause() {
		try {
			wait(2000);
		} catch (InterruptedException e) {
			// ignore
		}
	}
}
