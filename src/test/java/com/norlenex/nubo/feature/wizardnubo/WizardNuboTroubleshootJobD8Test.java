/*
 * Reconfigures existing camera 101 in zone 11 through the troubleshoot route. The route runs
 * through the LED screen, the blinking-blue choice, placement, location and prepare. The app then
 * joins the only hotspot it sees, with no access-point list, and skips name entry. The test checks
 * that the camera saved the home password and that the cloud's camera count did not change.
 */
package com.norlenex.nubo.feature.wizardnubo;

import static com.norlenex.nubo.feature.wizardnubo.NuboWizardHost.await;
import static com.norlenex.nubo.feature.wizardnubo.NuboWizardHost.click;
import static com.norlenex.nubo.feature.wizardnubo.NuboWizardHost.tapRow;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.norlenex.nubo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.setup.location.LocationFragment;
import app.setup.prepare.PrepareFragment;
import app.setup.success.SuccessFragment;
import app.setup.troubleshoot.led.LedTroubleshootFragment;
import app.troubleshoot.placement.TroubleshootPlacementFragment;
import app.wifi.list.WifiListFragment;
import device.StandInCamera;
import host.AppHost;
import host.JobRun;
import host.ShadowNetworkResolver;
import ui.wifi.password.WifiPasswordFragment;

/** D8: an existing Nubo camera troubleshot by its LED, then set up again through its hotspot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkResolver.class)
public class WizardNuboTroubleshootJobD8Test {

    private JobRun run;
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        camera = new StandInCamera();
        camera.start();
        // Set for every test because only the Wi-Fi route is exercised here.
        camera.api().setSimPresent(false);
        NuboWizardHost.pointCameraAt(camera.httpsBase());
        NuboWizardHost.phoneOnHomeWifi(NuboWizardHost.HOME, NuboWizardHost.HOTSPOT);
    }

    @After
    public void tearDown() throws Exception {
        camera.stop();
        run.stop();
    }

    @Test
    public void d8BlinkingBlueLedLeadsToSetupAgainOfTheExistingCamera() {
        // The count before the wizard runs; the final assertion compares against it.
        int cameras = run.cloud().cameras().size();
        // troubleshoot true with a real camera id starts at the troubleshoot screens rather than
        // the new-camera choice.
        Activity wizard = NuboWizardHost.openWizard(11, 101, true);
        click(wizard, R.id.continue_button);
        await(wizard, LedTroubleshootFragment.class, 2000);
        click(wizard, R.id.blinking_blue_text_view);
        await(wizard, TroubleshootPlacementFragment.class, 2000);
        click(wizard, R.id.continue_button);
        await(wizard, LocationFragment.class, 2000);
        NuboWizardHost.allowLocation(wizard);
        await(wizard, PrepareFragment.class, 5000);
        click(wizard, R.id.continue_button);
        // 1500 ms covers the cloud load and the start of the app's Wi-Fi scan, as in
        // walkToNetworkList.
        AppHost.settle(1500);
        NuboWizardHost.deliverScan(); // one camera hotspot in sight: the app joins it by itself
        // The scan found a single hotspot, so no row is tapped; the test only reports the phone as
        // joined.
        NuboWizardHost.join(NuboWizardHost.HOTSPOT, true);
        await(wizard, ConnectionEstablishedFragment.class, 20000);
        click(wizard, R.id.continue_button); // the camera has its name: straight to the Wi-Fi list
        await(wizard, WifiListFragment.class, 2000);
        // Gives the camera 7 s to scan and list the networks it sees.
        AppHost.settle(7000);
        tapRow(wizard, R.id.recycler_view, 0);
        await(wizard, WifiPasswordFragment.class, 2000);
        ((EditText) wizard.findViewById(R.id.password_edit_text)).setText("home-password");
        click(wizard, R.id.continue_button);
        AppHost.settle(1000);
        // Reporting the phone back on HOME is what lets the wizard finish.
        NuboWizardHost.join(NuboWizardHost.HOME, true);
        await(wizard, SuccessFragment.class, 20000);

        assertEquals("home-password", camera.api().getSavedWifi().get("StandInHome"));
        // An unchanged count shows the existing camera was polled rather than added a second time.
        assertEquals("the camera is polled, not added again", cameras, run.cloud().cameras().size());
    }
}
