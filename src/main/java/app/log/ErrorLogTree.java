package app.log;

import android.util.Log;

import timber.log.Timber;

/**
 * Passes on only ERROR priority. The throwable given to e is not forwarded.
 */
public class ErrorLogTree extends Timber.Tree {

    @Override
    public void e(Throwable t, String message, Object... args) {
        e(message, args);
    }

    @Override
    public boolean isLoggable(int priority) {
        return priority == Log.ERROR;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag, message);
    }
}
