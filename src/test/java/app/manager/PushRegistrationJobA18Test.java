package app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.push.CmFcmListenerService;
import com.norlenex.nubo.feature.camerasettings.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.FirebaseOnDevice;
import host.JobRun;
import host.PlayServicesOnDevice;

/**
 * A18: the app's Firebase starts with the app (its manifest and google-services values); at login the app asks it for
 * the push token, which Firebase's stand-in (host.FirebaseOnDevice) makes and also hands to the app's messaging
 * service; the cloud gets the registration (POST push/devices), and it ends with the session at logout, when the app
 * deletes its Firebase instance id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesOnDevice.class, instrumentedPackages = "com.google.android.gms.common")
public class PushRegistrationJobA18Test {

    private JobRun run;
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void setUp() throws Exception {
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        run = new JobRun();
    }

    @After
    public void tearDown() throws Exception {
        try {
            run.stop();
        } finally {
            FirebaseOnDevice.reset(); // as after each test: Robolectric calls the resetters of its own shadows only
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void a18PushTokenIsRegisteredAtLoginAndTheRegistrationEndsAtLogout() throws Exception {
        // the app's start brought its Firebase up, from its own resources
        assertEquals("nubo-placeholder", FirebaseApp.getInstance().getOptions().getProjectId());

        run.logIn();
        assertTrue(Screen.await(() -> FirebaseOnDevice.currentToken() != null && !run.cloud().pushDevices().isEmpty()));
        List<JsonObject> devices = run.cloud().pushDevices();
        assertEquals(1, devices.size());
        assertEquals(FirebaseOnDevice.currentToken(), devices.get(0).get("registrationId").getAsString());
        assertEquals("android", devices.get(0).get("os").getAsString());
        // the app starts the listener service once the cloud has answered the registration
        assertTrue(Screen.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        assertEquals(CmFcmListenerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        M2Application.getAuthorizationManager().logout(null);
        assertTrue(Screen.await(() -> run.cloud().pushDevices().isEmpty()));
        // the logout goes on to clear the app's data and deletes the Firebase instance id; it ends before the next test
        assertTrue(Screen.await(() -> !M2Application.getAuthorizationManager().isLoggedIn() && FirebaseOnDevice.currentToken() == null));
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }
}
