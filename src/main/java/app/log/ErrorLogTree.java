package app.log;

import android.util.Log;

/**
 * Passes on only ERROR priority. The throwable given to d is not forwarded.
 */
public class ErrorLogTree extends p.a.b_2.b_3 {

    @Override
    public void d(Throwable t, String message, Object... args) {
        c(message, args);
    }

    @Override
    public boolean i(int priority) {
        return priority == Log.ERROR;
    }
}
