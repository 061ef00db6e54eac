/*
 * Repeats the task while the condition holds, only after winning the controller's turn, otherwise
 * pausing; finally frees the turn even if run throws, which ends the loop.
 */
package util.repeat;

public class Repeater<E extends Throwable> {

	private RepeatController<E> controller;
	private Condition condition;
	private ThrowingRunnable<E> runnable;

	public Repeater(RepeatController<E> controller, Condition condition, ThrowingRunnable<E> runnable) {
		this.controller = controller;
		this.condition = condition;
		this.runnable = runnable;
	}

	public void runWhileCondition() throws E {
		while (condition.check()) {
			if (controller.tryAcquire()) {
				try {
					runnable.run();
				} finally {
					controller.release();
				}
			} else {
				controller.pause();
			}
		}
	}
}
