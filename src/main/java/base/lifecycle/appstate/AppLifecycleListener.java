package base.lifecycle.appstate;

/**
 * Told when the app as a whole comes to the front or goes to the back.
 */
public interface AppLifecycleListener {

    void onAppDidEnterForeground();

    void onAppDidEnterBackground();
}
