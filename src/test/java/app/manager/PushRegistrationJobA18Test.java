package app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.components.ComponentDiscoveryService;
import com.google.firebase.components.ComponentRegistrar;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.push.CmFcmListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import com.google.gson.JsonObject;

import com.norlenex.nubo.feature.camerasettings.Screen;

import host.AppHost;
import host.JobRun;
import host.PlayServicesOnDevice;

/**
 * A18: a push token handed to the app's messaging service is registered with the cloud (POST push/devices) and the
 * registration ends with the session at logout. Firebase's servers are not reachable here: the token is handed in as
 * Firebase hands it, to the app's own service on a worker thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesOnDevice.class, instrumentedPackages = "com.google.android.gms.common")
public class PushRegistrationJobA18Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        // as a merged manifest lists Firebase's components and its init provider starts it, from the project values
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo discovery = new ServiceInfo();
        discovery.packageName = app.getPackageName();
        discovery.name = ComponentDiscoveryService.class.getName();
        discovery.metaData = new Bundle();
        for (String registrar : new String[]{"com.google.firebase.iid.Registrar",
                "com.google.firebase.installations.FirebaseInstallationsRegistrar",
                "com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar"}) {
            discovery.metaData.putString("com.google.firebase.components:" + registrar, ComponentRegistrar.class.getName());
        }
        shadowOf(app.getPackageManager()).addOrUpdateService(discovery);
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:100000000001:android:0000000000000001")
                .setProjectId("nubo-stand-in")
                .setApiKey("AIzaStandInKey-000000000000000000000000")
                .setGcmSenderId("100000000001")
                .build());
        run = new JobRun();
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void a18NewPushTokenIsRegisteredAndTheRegistrationEndsAtLogout() throws Exception {
        CmFcmListenerService service = Robolectric.buildService(CmFcmListenerService.class).create().get();
        Thread firebase = new Thread(() -> service.onNewToken("push-token-1"));
        firebase.start();
        long end = System.currentTimeMillis() + 10000;
        while (firebase.isAlive() && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        AppHost.settle(1000);

        List<JsonObject> devices = run.cloud().pushDevices();
        assertEquals(1, devices.size());
        assertEquals("push-token-1", devices.get(0).get("registrationId").getAsString());
        assertEquals("android", devices.get(0).get("os").getAsString());
        assertEquals(CmFcmListenerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        M2Application.getLocalStore().setCallback(null);
        assertTrue(Screen.await(() -> run.cloud().pushDevices().isEmpty()));
        // the logout goes on to clear the app's data; it ends before the next test's app starts
        assertTrue(Screen.await(() -> !M2Application.getLocalStore().hasPermission()));
    }
}
