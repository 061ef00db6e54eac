/*
 * Lets a retry operator repeat a request only after a SocketTimeoutException and logs each retry;
 * it sets no limit on how many.
 */
package app.network.retry2;

import app.log.AppLog;

import io.reactivex.functions.Predicate;

import java.net.SocketTimeoutException;

public class RetryOnTimeoutPredicate implements Predicate<Throwable> {
	private static final String TAG = "RetryOnTimeoutPredicate";

	@Override
	public boolean test(Throwable throwable) {
		boolean shouldRetry = throwable instanceof  SocketTimeoutException;
		if (shouldRetry) AppLog.logWtf(TAG, "Retrying...");

		return shouldRetry;
	}
}
