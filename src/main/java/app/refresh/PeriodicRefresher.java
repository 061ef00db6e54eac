/*
 * Runs a SnapshotFetcher for all cameras at a fixed rate on a single-thread scheduler, starting at
 * once and repeating every PERIOD_SECONDS (60).
 */
package app.refresh;

import app.refresh.snapshot.SnapshotFetcher;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PeriodicRefresher implements Startable {

	private ScheduledFuture<?> scheduledTask;

	private ScheduledExecutorService executor;

	public PeriodicRefresher () {
		super();
		this.executor = Executors.newSingleThreadScheduledExecutor();
	}

	private void cancelFuture (Future<?> future, boolean mayInterruptIfRunning) {
		if (future == null) {
			return;
		}
		future.cancel(mayInterruptIfRunning);
	}

	private ScheduledFuture<?> schedule(ScheduledFuture<?> currentFuture, Runnable task, long initialSeconds, long periodSeconds) {
		// Calling start while a task is still scheduled keeps the existing future, and calling
		// start after stop schedules a new one because the old future reports isCancelled.
		if (currentFuture == null || currentFuture.isCancelled()) {
			return executor.scheduleAtFixedRate(task, initialSeconds, periodSeconds, TimeUnit.SECONDS);
		}
		return currentFuture;
	}

	@Override
	public void start() {
		scheduledTask = schedule(scheduledTask, new SnapshotFetcher(), 0L, SnapshotFetcher.PERIOD_SECONDS);
	}

	@Override
	public void stop() {
		// Cancels with interruption, so a fetch waiting in SnapshotFetcher.run stops.
		cancelFuture(scheduledTask, true);
	}
}
