/*
 * The host side of a job test: the stand-in cloud on 127.0.0.1 with the app pointed at it, and the app's own login,
 * as a user reaches the screens. Shared by the job tests.
 */
package host;

import static org.junit.Assert.assertEquals;

import com.norlenex.nubo.application.M2Application;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import cloud.CloudServer;
import cloud.CloudState;
import d.m.a.g.k.c.g.login.LoginResult;

public final class JobRun {

    public static final String USER = "user@example.com";
    public static final String PASSWORD = "secret123";

    private final CloudServer cloud;
    private final int port;

    public JobRun() throws IOException {
        cloud = new CloudServer();
        port = cloud.start(0);
        AppHost.installProviders();
        AppHost.pointAppAt(port);
        forgetFileProviderRoots();
        forgetDatabases();
    }

    /**
     * FileProvider keeps the folders it may share per process; each test gets new app folders from Robolectric,
     * so the ones kept from an earlier test are dropped, as a new process would start without them.
     */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((java.util.Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's Room databases are kept in statics for the process; a database kept from an earlier test lives in
     * that test's folders and its connections were closed with it, so it is dropped, as a new process starts without.
     */
    private static void forgetDatabases() {
        for (Class<?> database : new Class<?>[]{com.norlenex.nubo.data.search.SearchSuggestionDatabase.class,
                com.norlenex.nubo.data.geofence.area.RegisteredAreaDatabase.class,
                com.norlenex.nubo.data.geofence.mode.CameraAreaModeDatabase.class}) {
            try {
                java.lang.reflect.Field instance = database.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public CloudState cloud() {
        return cloud.state();
    }

    public int port() {
        return port;
    }

    /** Signs the user in through the app's own store, as LoginActivity does. */
    public void logIn() {
        AtomicReference<LoginResult> result = new AtomicReference<>();
        M2Application.getAuthorizationManager().login(USER, PASSWORD, result::set);
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertEquals(LoginResult.LoginSuccess, result.get());
    }

    /** Launches the app from its launcher and returns the class name of the screen it opens next. */
    public String routeFromLauncher() {
        AppHost.start(AppHost.launcherIntent());
        android.content.Intent next = AppHost.awaitStartedActivity(20000);
        return next == null ? null : next.getComponent().getClassName();
    }

    public void stop() throws IOException {
        cloud.stop();
        // the next test's app makes its components in its Application.onCreate, before its JobRun: with databases of
        // its own, as a new process, not the ones this app's work may still be using
        forgetDatabases();
        endApp();
    }

    /**
     * M2Application keeps its components in a static field, which a new process starts without (null until its onCreate
     * makes them). Kept for the next test, the next app's onCreate would reset these components from there, and they
     * would make a new set bound to themselves beside the next app's. So this app's components are ended here the way
     * that reset ends them (resumeAll: the STOMP client disconnected, the databases closed, the managers' work
     * disposed), and the field is cleared.
     */
    private static void endApp() {
        if (M2Application.getAppComponent() != null) {
            M2Application.getAppComponent().resumeAll();
        }
        try {
            java.lang.reflect.Field components = M2Application.class.getDeclaredField("appComponent");
            components.setAccessible(true);
            components.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
