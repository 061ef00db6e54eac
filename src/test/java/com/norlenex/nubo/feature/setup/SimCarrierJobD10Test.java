/*
 * Drives the SIM carrier step of SetupActivity under Robolectric, against the JobRun cloud and a
 * StandInCamera HTTP server, and checks which side receives the SIM's PUT and which screen
 * follows. setUp starts the camera before logging in and commits its HTTPS base to the "Server
 * Configuration" preferences, so requests sent to the camera's fixed address reach it. Most tests
 * open SetupActivity directly with a code (7, 8 or 9) and camera 101, and one reaches it from
 * HomeActivity. enterManualApn and clickButton press through the carrier screen's loading buttons.
 * await drives the looper and lays the screen out until a condition holds.
 */
package com.norlenex.nubo.feature.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.home.view.HomeActivity;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

import app.client.core.data.event.bus.EventBusHolder;

import device.StandInCamera;
import host.AppHost;
import host.JobRun;
import host.SetupHost;
import host.ViewFlipperOnDevice;

/** D10: a SIM camera's carrier and APN are chosen and sent, through the cloud or the camera's own network. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewFlipperOnDevice.class, instrumentedPackages = ViewFlipperOnDevice.OWN_SANDBOX)
public class SimCarrierJobD10Test {

    /**
     * Used in the SIM JSON the tests publish and in the /sims/ path the app must PUT to, so the
     * request assertions match only when the app addresses the SIM by this same value.
     */
    private static final String IMSI = "204080000000001";

    /**
     * Serves the camera-side API: one test reads the PUT it recorded, and await prints its
     * requests when it times out.
     */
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
        // the bus outlives each test's app in this JVM: the SIM kept sticky for later screens goes, as with a new process
        EventBusHolder.BUS.removeAllStickyEvents();
        run.stop();
        camera.stop();
    }

    @Test
    public void d10ManualApnGoesToTheCloudAndTheCameraComesOnlineOnMobile() {
        // Code 9 with camera 101 opens the carrier step. The manual APN is entered only after the
        // app's GET of the camera's current SIM has been seen, so the screen has its SIM before
        // Connect is pressed.
        Activity activity = AppHost.start(SetupActivity.createIntentWithCamera(app, 9, 101L));
        await(activity, () -> run.cloud().requests().contains("GET /rest/v2.1/cameras/101/sims/current"));
        // with the APN set the camera comes online on mobile data
        JsonObject online = new JsonObject();
        online.addProperty("network", "Example Mobile");
        online.addProperty("state", "online");
        // Set before the APN is sent, so any read of the camera's mobile network after the PUT
        // already reports it online, which lets the flow reach the success screen.
        run.cloud().set("cameraResources.mobile/network", online);
        enterManualApn(activity, "internet.example");
        // No Wi-Fi SSID is set in this test, so the PUT is expected on the cloud; the next test
        // covers the camera-network case.
        await(activity, () -> run.cloud().requests().contains("PUT /rest/v2.1/cameras/101/sims/" + IMSI));
        // the camera is seen online on mobile data: the flow goes on to the success screen, its notes, and the
        // account data is loaded again before the dashboard opens
        View done = activity.findViewById(R.id.carrier_success_button);
        await(activity, () -> done.isShown());
        // The success button is clicked directly, while the notes button goes through clickButton
        // because it is a loading button.
        done.performClick();
        View notes = activity.findViewById(R.id.carrier_success_notes_button);
        await(activity, () -> notes.isShown());
        clickButton(notes);
        // Waits up to 20 s, which covers the account reload that runs before the dashboard starts.
        Intent next = AppHost.awaitStartedActivity(20000);
        assertNotNull(next);
        assertEquals(ZonesDashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void d10OnTheCameraNetworkTheApnGoesToTheCamera() {
        // The phone reports a Wi-Fi connection with SSID NUBO_ABC123. On that network the APN is
        // expected to go to the camera's own API, and the final assertion checks that the cloud
        // gets no PUT.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("NUBO_ABC123");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Activity activity = AppHost.start(SetupActivity.createIntentWithCamera(app, 9, 101L));
        await(activity, () -> run.cloud().requests().contains("GET /rest/v2.1/cameras/101/sims/current"));
        enterManualApn(activity, "internet.example");
        await(activity, () -> camera.api().lastRequest("PUT", "/sims/" + IMSI) != null);
        // Parses the body of the PUT recorded by the camera. It must carry the typed APN under
        // apn.name and the status Confirmed.
        JsonObject sent = JsonParser.parseString(camera.api().lastRequest("PUT", "/sims/" + IMSI).bodyText()).getAsJsonObject();
        assertEquals("internet.example", sent.getAsJsonObject("apn").get("name").getAsString());
        assertEquals("Confirmed", sent.get("status").getAsString());
        assertFalse(run.cloud().requests().contains("PUT /rest/v2.1/cameras/101/sims/" + IMSI));
    }

    @Test
    public void d10WithoutTheSimCardConnectEndsOnTheSimErrorScreen() {
        // the cloud is out while the carrier step asks for the camera's SIM and the carrier list
        run.cloud().setServerError(503);
        Activity activity = AppHost.start(SetupActivity.createIntentWithCamera(app, 9, 101L));
        await(activity, () -> run.cloud().requests().contains("GET /rest/v2.1/cameras/101/sims/current"));
        // The cloud stays failing for 1 s after the SIM GET, so the step's loads fail. The error
        // is then cleared only for the later requests, and with no SIM loaded the Connect press
        // must end on the SIM error screen.
        AppHost.settle(1000);
        run.cloud().setServerError(0);
        enterManualApn(activity, "internet.example");
        View error = activity.findViewById(R.id.sim_error_button);
        await(activity, () -> error.isShown());
    }

    @Test
    public void d10NewSimGoesToItsCarrierAndTheApnPickedFromTheListIsSent() {
        // the camera reports a new SIM of a known carrier with two APNs (HomeActivity opens code 7 for it)
        run.cloud().set("cameraResources.sims/current", JsonParser.parseString("{\"status\": \"Unconfirmed\", "
                + "\"imsi\": \"" + IMSI + "\", \"iccid\": \"8931000000000000001\", \"metered\": true, \"carrier\": "
                + "{\"name\": \"Example Mobile\", \"mcc\": \"204\", \"mnc\": \"08\", \"countryIso\": \"NL\", "
                + "\"accessPointNames\": [{\"name\": \"internet\"}, {\"name\": \"business.example\"}]}}"));
        // sims/current was set to an Unconfirmed SIM before the screen opens, so the new-SIM
        // screen shows at once.
        Activity activity = AppHost.start(SetupActivity.createIntentWithCamera(app, 7, 101L));
        await(activity, () -> AppHost.visibleTexts(activity).contains("New sim detected"));
        clickButton(activity.findViewById(R.id.new_sim_detected_yes_button));
        // several APNs: the carrier step, its lists filled country -> carrier -> APN
        View screen = activity.findViewById(R.id.select_carrier_container);
        Spinner apns = screen.findViewById(R.id.select_carrier_apn_spinner);
        // Waits until the carrier screen is shown and its APN spinner holds both accessPointNames.
        // The layout inside await is what makes getSelectedItem valid for the country and carrier
        // checks that follow.
        await(activity, () -> screen.isShown() && apns.getCount() == 2);
        assertEquals("NL", ((Spinner) screen.findViewById(R.id.select_carrier_country_spinner)).getSelectedItem());
        assertEquals("Example Mobile", ((Spinner) screen.findViewById(R.id.select_carrier_carrier_spinner)).getSelectedItem().toString());
        // Finds "internet" by label rather than by index, so the order of the two APNs in the
        // adapter does not matter.
        for (int i = 0; i < apns.getCount(); i++) {
            if (apns.getItemAtPosition(i).toString().equals("internet")) {
                apns.setSelection(i);
            }
        }
        clickButton(screen.findViewById(R.id.select_carrier_button));
        await(activity, () -> run.cloud().requests().contains("PUT /rest/v2.1/cameras/101/sims/" + IMSI));
        // Reads back the SIM the cloud stored after the PUT. The chosen APN and status Confirmed
        // must have been written into it.
        JsonObject sim = run.cloud().cameraResource(101, "sims/current").getAsJsonObject();
        assertEquals("internet", sim.getAsJsonObject("apn").get("name").getAsString());
        assertEquals("Confirmed", sim.get("status").getAsString());
    }

    @Test
    public void d10NewSimSeenOnTheHomeScreenIsConfirmedWithItsCarriersOnlyApn() {
        // HomeActivity is set up and left running before the SIM is published, because the new-SIM
        // event has to reach a live home screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createZoneTabIntent(app, 0, 11, "Home")).setup();
        JsonObject online = new JsonObject();
        online.addProperty("state", "online");
        run.cloud().set("cameraResources.mobile/network", online);
        // the Front Door camera reports a new SIM of a known carrier with one APN (published again until the
        // app's live updates are subscribed and the home screen opens the SIM setup)
        JsonObject sim = JsonParser.parseString("{\"status\": \"Unconfirmed\", \"imsi\": \"" + IMSI + "\", "
                + "\"iccid\": \"8931000000000000002\", \"metered\": true, \"carrier\": {\"name\": \"Example Mobile\", "
                + "\"countryIso\": \"NL\", \"accessPointNames\": [{\"name\": \"internet\"}]}}").getAsJsonObject();
        Intent setup = null;
        // Publishes the SIM again every 2 s, at most 10 times (about 20 s in all). The loop stops
        // at the first started activity, which covers the delay before live updates are
        // subscribed.
        for (int i = 0; i < 10 && setup == null; i++) {
            run.cloud().putSim(101, sim);
            setup = AppHost.awaitStartedActivity(2000);
        }
        assertNotNull(setup);
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
        // The started intent must carry coming_from 7 and CAMERA_ID 101, the same pair the
        // previous test passes to createIntentWithCamera.
        assertEquals(7, setup.getIntExtra("coming_from", -1));
        assertEquals(101L, setup.getLongExtra("CAMERA_ID", -1));
        // The home screen is paused before the setup screen starts, as happens when one activity
        // covers another.
        home.pause();
        Activity activity = AppHost.start(setup);
        await(activity, () -> AppHost.visibleTexts(activity).contains("New sim detected"));
        clickButton(activity.findViewById(R.id.new_sim_detected_yes_button));
        // one APN: the carrier-detected screen shows the SIM the home screen kept for it
        View screen = activity.findViewById(R.id.carrier_detected_continue_button);
        await(activity, () -> screen.isShown());
        assertEquals("Example Mobile", ((TextView) activity.findViewById(R.id.carrier_detected_carrier_text)).getText().toString());
        // With a single APN there is no spinner step. Continue sends it at once, and afterwards
        // the cloud's stored SIM holds internet and Confirmed.
        screen.performClick();
        View done = activity.findViewById(R.id.carrier_success_button);
        await(activity, () -> done.isShown());
        JsonObject sent = run.cloud().cameraResource(101, "sims/current").getAsJsonObject();
        assertEquals("internet", sent.getAsJsonObject("apn").get("name").getAsString());
        assertEquals("Confirmed", sent.get("status").getAsString());
    }

    @Test
    public void d10LockedSimIsSetAsideAndTheDashboardOpens() {
        // Code 8 opens the locked-SIM screen, which is recognised by its title text.
        Activity activity = AppHost.start(SetupActivity.createIntentWithCamera(app, 8, 101L));
        await(activity, () -> AppHost.visibleTexts(activity).contains("Brabe vo wizard locked simtitle"));
        clickButton(activity.findViewById(R.id.sim_locked_button));
        Intent next = AppHost.awaitStartedActivity(20000);
        // If nothing starts, the failure message lists the cloud requests that were seen.
        assertNotNull(run.cloud().requests().toString(), next);
        assertEquals(ZonesDashboardActivity.class.getName(), next.getComponent().getClassName());
        // Pressing the locked-SIM button leaves the cloud's SIM with status Ignored.
        assertEquals("Ignored", run.cloud().cameraResource(101, "sims/current").getAsJsonObject().get("status").getAsString());
    }

    /**
     * Turns on the manual switch, types the APN into the input's EditText and presses the screen's
     * select button through clickButton. The 300 ms settle first lets the carrier screen finish
     * its pending work.
     */
    private static void enterManualApn(Activity activity, String apn) {
        AppHost.settle(300);
        View screen = activity.findViewById(R.id.select_carrier_container);
        ((SwitchCompat) screen.findViewById(R.id.select_carrier_manual_switch)).setChecked(true);
        ((TextInputLayout) screen.findViewById(R.id.select_carrier_apn_input)).getEditText().setText(apn);
        clickButton(screen.findViewById(R.id.select_carrier_button));
    }

    /**
     * Presses a loading button by clicking its inner layout_purple_button_view. It settles 100 ms
     * before and after so that queued main-looper work runs around the click.
     */
    private static void clickButton(View loadingButton) {
        assertNotNull(loadingButton);
        AppHost.settle(100);
        loadingButton.findViewById(R.id.layout_purple_button_view).performClick();
        AppHost.settle(100);
    }

    /**
     * Checks the condition about every 100 ms for up to 20 s of wall-clock time, settling and
     * laying the screen out on each pass. On timeout the AssertionError lists the visible texts,
     * the cloud requests and the camera's HTTP requests.
     */
    private void await(Activity activity, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + AppHost.visibleTexts(activity) + " " + run.cloud().requests()
                        + " " + camera.getHttpRequests());
            }
            AppHost.settle(100);
            // laid out at a phone's size, as its window would be: the spinners report their selections then
            SetupHost.layout(activity);
        }
    }
}
