package com.norlenex.nubo.feature.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.norlenex.nubo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

import device.StandInCamera;
import host.AppHost;
import host.JobRun;

/** D10: a SIM camera's carrier and APN are chosen and sent, through the cloud or the camera's own network. */
@RunWith(RobolectricTestRunner.class)
public class SimCarrierJobD10Test {

    private static final String IMSI = "204080000000001";

    private StandInCamera camera;
    private JobRun run;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        camera = new StandInCamera();
        camera.start();
        // the Nubo camera's fixed address pointed at the stand-in
        app.getSharedPreferences("Server Configuration", Context.MODE_PRIVATE).edit()
                .putString("Camera Address", camera.httpsBase()).commit();
        run = new JobRun();
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
        camera.stop();
    }

    @Test
    public void d10ManualApnGoesToTheCloudAndTheCameraComesOnlineOnMobile() {
        Activity activity = AppHost.start(SetupActivity.createIntentWithCamera(app, 9, 101L));
        await(activity, () -> run.cloud().requests().contains("GET /rest/v2.1/cameras/101/sims/current"));
        // with the APN set the camera comes online on mobile data
        JsonObject online = new JsonObject();
        online.addProperty("network", "Example Mobile");
        online.addProperty("state", "online");
        run.cloud().set("cameraResources.mobile/network", online);
        enterManualApn(activity, "internet.example");
        await(activity, () -> run.cloud().requests().contains("PUT /rest/v2.1/cameras/101/sims/" + IMSI));
        // the camera is seen online on mobile data: the flow goes on to the success screen (its title shows; the
        // screens' slide animations do not run to their end here, so the notes screen is not reached)
        await(activity, () -> AppHost.visibleTexts(activity).contains("Success"));
    }

    @Test
    public void d10OnTheCameraNetworkTheApnGoesToTheCamera() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("NUBO_ABC123");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Activity activity = AppHost.start(SetupActivity.createIntentWithCamera(app, 9, 101L));
        await(activity, () -> run.cloud().requests().contains("GET /rest/v2.1/cameras/101/sims/current"));
        enterManualApn(activity, "internet.example");
        await(activity, () -> camera.api().lastRequest("PUT", "/sims/" + IMSI) != null);
        JsonObject sent = JsonParser.parseString(camera.api().lastRequest("PUT", "/sims/" + IMSI).bodyText()).getAsJsonObject();
        assertEquals("internet.example", sent.getAsJsonObject("apn").get("name").getAsString());
        assertEquals("Confirmed", sent.get("status").getAsString());
        assertFalse(run.cloud().requests().contains("PUT /rest/v2.1/cameras/101/sims/" + IMSI));
    }

    private static void enterManualApn(Activity activity, String apn) {
        AppHost.settle(300);
        View screen = activity.findViewById(R.id.select_carrier_container);
        ((SwitchCompat) screen.findViewById(R.id.select_carrier_manual_switch)).setChecked(true);
        ((TextInputLayout) screen.findViewById(R.id.select_carrier_apn_input)).getEditText().setText(apn);
        clickButton(screen.findViewById(R.id.select_carrier_button));
    }

    private static void clickButton(View loadingButton) {
        assertNotNull(loadingButton);
        AppHost.settle(100);
        loadingButton.findViewById(R.id.layout_purple_button_view).performClick();
        AppHost.settle(100);
    }

    private void await(Activity activity, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + AppHost.visibleTexts(activity) + " " + run.cloud().requests()
                        + " " + camera.getHttpRequests());
            }
            AppHost.settle(100);
        }
    }
}
