/*
 * Starts a StandInCamera before each test and points the app's "Camera Address" preference at it.
 * PairingTask.pair then runs with a ServiceConfig built from carriers JSON. The pair helper blocks
 * on the result and unwraps a RuntimeException to its cause, so a test gets back either a
 * PairConfiguration or the error. Tests set the camera's firmware version or SIM status through
 * api() before pairing.
 */
package app.pairing.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.pairing.config.MobileSetupOption;
import app.pairing.listener.PairingListener;
import app.service.ServiceClientFactoryImpl;
import app.service.ServiceConfig;
import device.StandInCamera;

/** D6's pairing rules against the stand-in camera: the firmware floor, the SIM's range and a PIN-locked SIM. */
@RunWith(RobolectricTestRunner.class)
public class PairingRulesTest {

    /**
     * One carrier with one auto-confirm access point, whose IMSI range runs from 204080000000000
     * to 204080000000009.
     */
    private static final String CARRIER_WITH_RANGE = "[{\"name\":\"Stand-in Mobile\",\"mcc\":\"204\",\"mnc\":\"08\","
            + "\"accessPointNames\":[{\"name\":\"m2m\",\"autoConfirm\":true,"
            + "\"ranges\":[{\"start\":\"204080000000000\",\"end\":\"204080000000009\"}]}]}]";

    /**
     * JUnit makes one test instance per test method, so each test gets its own camera, started in
     * setUp and stopped in tearDown.
     */
    private final StandInCamera camera = new StandInCamera();

    @Before
    public void setUp() throws Exception {
        camera.start();
        // commit writes the preference before it returns, so the address is in place before any
        // pairing starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Server Configuration", Context.MODE_PRIVATE).edit()
                .putString("Camera Address", camera.httpsBase()).commit();
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    private Object pair(String carriersJson) {
        Carrier[] carriers = new Gson().fromJson(carriersJson, Carrier[].class);
        // Only the carriers and the two secrets are set. The client created below passes the same
        // "client-secret".
        ServiceConfig config = new ServiceConfig(null, null, null, carriers, "camera-secret", "client-secret");
        try {
            return new PairingTask(config).pair(new ServiceClientFactoryImpl().createClient(
                    RuntimeEnvironment.getApplication(), null, "client-secret"), new Progress()).blockingGet();
        } catch (RuntimeException e) {
            // An error out of blockingGet can come wrapped in a RuntimeException. The cause is
            // returned when there is one, so tests can inspect the MobileSdkError itself.
            return e.getCause() != null ? e.getCause() : e;
        }
    }

    private int mobileSetup(String carriersJson) {
        // If pairing returned an error, this cast throws, and the calling test fails.
        return ((app.pairing.config.PairConfiguration) pair(carriersJson)).getMobileSetupOption();
    }

    @Test
    public void firmwareBelowTheFloorStopsPairingBeforeTheCameraIsRegistered() {
        // The pairing rejects this version, and the error's detail message must name it.
        camera.api().setFirmwareVersion("19.1.9");
        Object result = pair("[]");
        assertTrue(String.valueOf(result), result instanceof MobileSdkError);
        assertTrue(((MobileSdkError) result).getDetailMessage().contains("19.1.9"));
        // No client secret reached the camera, which shows the firmware check runs before
        // registration.
        assertNull(camera.api().getRegisteredClientSecret());
    }

    @Test
    public void aSimInAnAutoConfirmRangeNeedsNoMobileSetupAndAPinLockedOneAsksForThePin() {
        // the stand-in's SIM (IMSI 204080000000001) lies in the carrier's range, inclusive
        assertEquals(MobileSetupOption.MOBILE_SETUP_DISABLED, mobileSetup(CARRIER_WITH_RANGE));
        // outside every range (the built-in ones too) the user sets mobile data up
        assertEquals(MobileSetupOption.MOBILE_SETUP_ENABLED, mobileSetup(CARRIER_WITH_RANGE.replace("\"autoConfirm\":true", "\"autoConfirm\":false")));
        // The carrier is the same in-range one that gave MOBILE_SETUP_DISABLED above, so the
        // PIN-locked SIM status decides the result over the range match.
        camera.api().setSimStatus("PinRequired");
        assertEquals(MobileSetupOption.MOBILE_SETUP_PIN_REQUIRED, mobileSetup(CARRIER_WITH_RANGE));
    }

    /**
     * Every callback is ignored, because the tests read only the value that pair returns.
     */
    private static final class Progress implements PairingListener {
        @Override public void onProgress(float progress) {}
        @Override public void onError(MobileSdkError error) {}
        @Override public void onWifiNetworks(List<WifiNetwork> networks) {}
        @Override public void onSetupStep(int step) {}
        @Override public void onFinished() {}
        @Override public void onHotspots(List<CameraHotspot> hotspots) {}
        @Override public void onRetryDelay(long delay) {}
    }
}
