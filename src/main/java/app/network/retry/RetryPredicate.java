package app.network.retry;

import io.reactivex.functions.BiPredicate;

import java.net.HttpURLConnection;

import retrofit2.HttpException;

public class RetryPredicate implements BiPredicate<Integer, Throwable> {

    private final int maxTries;

    private final long delayBetweenTriesMs;

    public RetryPredicate(int maxTries, long delayBetweenTriesMs) {
        this.maxTries = maxTries;
        this.delayBetweenTriesMs = delayBetweenTriesMs;
    }

    private boolean isUnauthorized(Throwable throwable) {
        return throwable instanceof HttpException && ((HttpException) throwable).code() == HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    /**
     * Should an action be retried.
     *
     * @param counter   Number of retries.
     * @param throwable Throwable object that led to current failure.
     * @return true if action should be retried, otherwise false.
     * @throws Exception if an error occurred.
     */
    @Override
    public boolean test(Integer counter, Throwable throwable) throws Exception {
        // A negative maxTries means unlimited retries. A 401 response stops retrying regardless of
        // the count. With maxTries 3, RxJava passes counts 1, 2 and 3, so there are at most three
        // attempts.
        if ((maxTries >= 0 && counter >= maxTries) || isUnauthorized(throwable)) {
            return false;
        }
        // This blocks the thread that reports the error for the whole delay before resubscribing.
        Thread.sleep(delayBetweenTriesMs);
        return true;
    }
}
