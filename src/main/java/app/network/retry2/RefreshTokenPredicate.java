/*
 * Tells RxJava's retry whether a failed request should run again. Only an HttpException with
 * status 401 on the first retry starts a fresh login, and the retry goes ahead only if that login
 * reports success. The check blocks its thread for up to 30 seconds while the login callback runs.
 */
package app.network.retry2;

import com.norlenex.nubo.application.M2Application;

import d.m.a.g.k.c.g.login.LoginResult;

import io.reactivex.functions.BiPredicate;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.HttpException;

public class RefreshTokenPredicate implements BiPredicate<Integer, Throwable> {
	private static final String TAG = "RefreshTokenPredicate";

	@Override
	public boolean test(Integer integer, Throwable throwable) throws Exception {

		// Timeouts and other I/O failures are never retried here; only HTTP status failures are
		// considered.
		if (!(throwable instanceof HttpException)) return false;

		int code = ((HttpException)throwable).code();

		// On the first 401, log in again and retry only if the login succeeded within 30 seconds
		if (code == 401 && integer <=1) {
			// The latch turns the callback-based refreshLogin into a blocking wait, and the
			// AtomicBoolean carries the login result out of the callback.
			final CountDownLatch countDownLatch = new CountDownLatch(1);
			final AtomicBoolean tokenRefreshed = new AtomicBoolean();
			M2Application.getAuthorizationManager().refreshLogin(loginResult -> {
				tokenRefreshed.set((loginResult == LoginResult.LoginSuccess));
				countDownLatch.countDown();
			});
			// On timeout await returns false, so a slow or silent login means no retry and the
			// original 401 goes downstream.
			if (countDownLatch.await(30, TimeUnit.SECONDS) && tokenRefreshed.get()) {
				return true;
			} else return false;
		}

		return false;
	}
}
