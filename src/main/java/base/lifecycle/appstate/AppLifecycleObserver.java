package base.lifecycle.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the application's started activities. The app enters the foreground when the first one
 * starts and the background when the last one stops; an activity recreated for a configuration
 * change does not count as leaving.
 */
public class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private final List<AppLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    private int startedActivities;
    private boolean changingConfigurations;
    private boolean started;

    AppLifecycleObserver(Application application) {
        this.application = application;
    }

    public void addListener(AppLifecycleListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            application.unregisterActivityLifecycleCallbacks(this);
            startedActivities = 0;
            changingConfigurations = false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && !changingConfigurations) {
            for (AppLifecycleListener listener : listeners) {
                listener.onAppDidEnterForeground();
            }
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        changingConfigurations = activity.isChangingConfigurations();
        if (startedActivities == 0 && !changingConfigurations) {
            for (AppLifecycleListener listener : listeners) {
                listener.onAppDidEnterBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
