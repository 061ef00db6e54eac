package base.lifecycle.appstate;

import android.app.Application;

/**
 * Entry point for following whether the app is in the foreground.
 */
public final class AppLifecycle {

    private AppLifecycle() {
    }

    /**
     * A new observer of the application's activities; it reports nothing until started.
     */
    public static AppLifecycleObserver observe(Application application) {
        return new AppLifecycleObserver(application);
    }
}
