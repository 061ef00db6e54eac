package com.norlenex.nubo.feature.wizardnubo;

import static com.norlenex.nubo.feature.wizardnubo.NuboWizardHost.await;
import static com.norlenex.nubo.feature.wizardnubo.NuboWizardHost.click;
import static com.norlenex.nubo.feature.wizardnubo.NuboWizardHost.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlenex.nubo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.setup.location.LocationFragment;
import app.setup.prepare.PrepareFragment;
import app.setup.progress.ProgressFragment;
import app.setup.success.SuccessFragment;
import app.wifi.list.WifiListFragment;
import d.m.a.i.c0.wizard.accesspoints.AccessPointListFragment;
import device.StandInCamera;
import host.AppHost;
import host.JobRun;
import host.ShadowNetworkResolver;
import setup.name.NameEntryFragment;
import ui.wifi.password.WifiPasswordFragment;

/** D6: a Nubo camera set up through its hotspot, onto the home Wi-Fi, and added to the zone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkResolver.class)
public class WizardNuboJobD6Test {

    private JobRun run;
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
        Activity wizard = NuboWizardHost.openWizard(11, -1, false);
        click(wizard, R.id.btn_default_path);
        await(wizard, LocationFragment.class, 2000);
        NuboWizardHost.allowLocation(wizard);
        await(wizard, PrepareFragment.class, 5000);
        click(wizard, R.id.continue_button);
        AppHost.settle(1500); // the cloud load, then the app's Wi-Fi scan
        NuboWizardHost.deliverScan();
        await(wizard, AccessPointListFragment.class, 5000);
        tapRow(wizard, R.id.recycler_view, 0);
        await(wizard, ProgressFragment.class, 2000);
        NuboWizardHost.join(NuboWizardHost.HOTSPOT, true);
        await(wizard, ConnectionEstablishedFragment.class, 20000);
        assertNotNull(camera.api().getRegisteredClientSecret());
        click(wizard, R.id.continue_button);
        await(wizard, NameEntryFragment.class, 2000);
        ((EditText) wizard.findViewById(R.id.name_edit_text)).setText("Hall");
        click(wizard, R.id.continue_button);
        await(wizard, WifiListFragment.class, 2000);
        AppHost.settle(7000); // the camera scans, then lists what it sees
        tapRow(wizard, R.id.recycler_view, 0);
        await(wizard, WifiPasswordFragment.class, 2000);
        ((EditText) wizard.findViewById(R.id.password_edit_text)).setText("home-password");
        click(wizard, R.id.continue_button);
        AppHost.settle(1000);
        NuboWizardHost.join(NuboWizardHost.HOME, true); // the phone is back on its home Wi-Fi
        assertTrue(AppHost.visibleTexts(wizard).toString(),
                await(wizard, SuccessFragment.class, 20000) instanceof SuccessFragment);

        JsonObject saved = JsonParser.parseString(camera.api().lastRequest("POST", "/wifi/saved").bodyText()).getAsJsonObject();
        assertEquals("StandInHome", saved.get("essid").getAsString());
        JsonObject added = run.cloud().cameras().get(run.cloud().cameras().size() - 1);
        assertEquals("Hall", added.get("name").getAsString());
        assertEquals(11, added.get("zoneId").getAsLong());
    }
}
