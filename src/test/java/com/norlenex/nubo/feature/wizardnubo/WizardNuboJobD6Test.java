/*
 * Runs the Nubo wizard against a StandInCamera served over TLS. The phone's Wi-Fi is simulated by
 * NuboWizardHost, and address lookups go through ShadowNetworkResolver. Each test walks to the
 * camera's network list and then sends the home Wi-Fi password, picks an APN for the SIM route, or
 * sends a wrong password. It checks what the camera's API recorded and the last camera the cloud
 * received. In setUp the camera must start before its https address is stored, and the phone must
 * see both HOME and HOTSPOT before the wizard scans.
 */
package com.norlenex.nubo.feature.wizardnubo;

import static com.norlenex.nubo.feature.wizardnubo.NuboWizardHost.await;
import static com.norlenex.nubo.feature.wizardnubo.NuboWizardHost.click;
import static com.norlenex.nubo.feature.wizardnubo.NuboWizardHost.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlenex.nubo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.setup.success.SuccessFragment;
import device.StandInCamera;
import host.AppHost;
import host.JobRun;
import host.ShadowNetworkResolver;
import setup.mobile.success.MobileSuccessFragment;
import ui.wifi.password.WifiPasswordFragment;

/** D6: a Nubo camera set up through its hotspot, onto the home Wi-Fi or its SIM's APN, and added to the zone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkResolver.class)
public class WizardNuboJobD6Test {

    private JobRun run;
    /**
     * Started per test in setUp and stopped in tearDown, before the run is stopped.
     */
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        camera = new StandInCamera();
        camera.start();
        NuboWizardHost.pointCameraAt(camera.httpsBase());
        NuboWizardHost.phoneOnHomeWifi(NuboWizardHost.HOME, NuboWizardHost.HOTSPOT);
    }

    @After
    public void tearDown() throws Exception {
        camera.stop();
        run.stop();
    }

    @Test
    public void d6HotspotPairingWifiAndCloudAdd() {
        camera.api().setSimPresent(false); // no SIM: the camera goes on the home Wi-Fi
        // Zone 11 and the name "Hall" are matched later against the camera the cloud received.
        Activity wizard = NuboWizardHost.walkToNetworkList(11, "Hall");
        // Pairing has registered a client secret with the camera; later requests are checked
        // against it.
        assertNotNull(camera.api().getRegisteredClientSecret());
        // Row 0 of the camera's own Wi-Fi list, the network the password prompt names as
        // StandInHome.
        tapRow(wizard, R.id.recycler_view, 0);
        await(wizard, WifiPasswordFragment.class, 2000);
        assertTrue(AppHost.visibleTexts(wizard).toString(), AppHost.visibleTexts(wizard).contains("Enter password for StandInHome"));
        ((EditText) wizard.findViewById(R.id.password_edit_text)).setText("home-password");
        click(wizard, R.id.continue_button);
        // Gives the camera time to receive the credentials before the phone rejoins its home
        // network.
        AppHost.settle(1000);
        // broadcast true sends NETWORK_STATE_CHANGED_ACTION, which is how the wizard learns the
        // phone has switched back.
        NuboWizardHost.join(NuboWizardHost.HOME, true); // the phone is back on its home Wi-Fi
        assertTrue(AppHost.visibleTexts(wizard).toString(),
                await(wizard, SuccessFragment.class, 20000) instanceof SuccessFragment);

        assertEquals("home-password", camera.api().getSavedWifi().get("StandInHome"));
        // the calls after pairing carry the client secret the app registered
        assertEquals(camera.api().getRegisteredClientSecret(), camera.api().lastRequest("POST", "/wifi/saved").header("X-ClientSecret"));
        // The newest add is the last entry in the cloud's camera list.
        JsonObject added = run.cloud().cameras().get(run.cloud().cameras().size() - 1);
        assertEquals("Hall", added.get("name").getAsString());
        assertEquals(11, added.get("zoneId").getAsLong());
    }

    @Test
    public void d6MobileRouteTheChosenApnReachesTheCamera() {
        // the stand-in's SIM is outside the known ranges: pairing offers the mobile setup
        Activity wizard = NuboWizardHost.walkToNetworkList(11, "Shed");
        // SIM presence is left unset here, unlike the Wi-Fi tests, so the network list offers the
        // mobile button.
        click(wizard, R.id.go_to_mobile_button);
        await(wizard, MobileDetectedFragment.class, 2000);
        tapRow(wizard, R.id.list_apn, 0);
        await(wizard, ConnectingMobileFragment.class, 2000);
        AppHost.settle(1000);
        NuboWizardHost.join(NuboWizardHost.HOME, true); // the phone is back on its home Wi-Fi
        await(wizard, MobileSuccessFragment.class, 20000);

        // The PUT path carries the SIM's id, and its JSON body holds the chosen APN and the
        // confirmation status.
        JsonObject sim = JsonParser.parseString(camera.api().lastRequest("PUT", "/sims/204080000000001").bodyText()).getAsJsonObject();
        assertEquals("Internet", sim.getAsJsonObject("apn").get("name").getAsString()); // the row "Example Mobile - Internet"
        assertEquals("Confirmed", sim.get("status").getAsString());
        // The wizard also read the camera's mobile status before finishing.
        assertNotNull(camera.api().lastRequest("GET", "/mobile/status"));
        JsonObject added = run.cloud().cameras().get(run.cloud().cameras().size() - 1);
        assertEquals("Shed", added.get("name").getAsString());
    }

    @Test
    public void d6WrongWifiPasswordIsShownOnThePasswordScreen() {
        camera.api().setSimPresent(false);
        Activity wizard = NuboWizardHost.walkToNetworkList(11, "Hall");
        tapRow(wizard, R.id.recycler_view, 0);
        await(wizard, WifiPasswordFragment.class, 2000);
        ((EditText) wizard.findViewById(R.id.password_edit_text)).setText("wrong-password");
        click(wizard, R.id.continue_button);
        TextInputLayout layout = wizard.findViewById(R.id.password_text_layout);
        long end = System.currentTimeMillis() + 10000;
        // The error appears only after the camera answers, so the loop polls for up to 10 s until
        // the layout has one.
        while (layout.getError() == null && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertTrue(String.valueOf(layout.getError()), String.valueOf(layout.getError()).contains("password was wrong"));
        // A wrong password keeps the wizard on the password screen rather than moving on.
        assertTrue(NuboWizardHost.current(wizard) instanceof WifiPasswordFragment);
    }
}
