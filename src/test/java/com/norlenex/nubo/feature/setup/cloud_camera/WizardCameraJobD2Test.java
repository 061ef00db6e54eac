/*
 * Checks the add-camera wizard's mode list against cloud data. Cloud and Nubo modes are visible,
 * the MAC mode stays invisible until eight taps on its header, and the supported-models list is
 * built from the cloud's device types. open is shared with the D3, D4 and D5 tests: it starts
 * ZoneWizardActivity for zone 12 "Office", presses Add camera, requires the next started activity
 * to be WizardCameraActivity and starts it. The second test builds the wizard through an
 * ActivityController so it can recreate it on the address step.
 */
package com.norlenex.nubo.feature.setup.cloud_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.setup.zone.ZoneWizardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import host.AppHost;
import host.JobRun;
import host.SetupHost;

/** D2: the add-camera modes come from the cloud's wizard models; supported models; the hidden MAC mode. */
@RunWith(RobolectricTestRunner.class)
public class WizardCameraJobD2Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        SetupHost.loadAccount();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void d2ModesFromWizardModelsSupportedModelsAndHiddenMacMode() {
        Activity wizard = open(run);
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.container_cloud).getVisibility());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.container_nubo).getVisibility());
        View mac = wizard.findViewById(R.id.container_mac);
        assertEquals(View.INVISIBLE, mac.getVisibility());
        // Exactly eight taps are made before the VISIBLE check, the same count
        // MacAddressJobD5Test's openMacStep uses.
        for (int tap = 0; tap < 8; tap++) {
            wizard.findViewById(R.id.container_mac_parent).performClick();
        }
        assertEquals(View.VISIBLE, mac.getVisibility());

        // The 1 s settle and the layout pass let the detail's text be laid out so that
        // visibleTexts can find the joined labels.
        wizard.findViewById(R.id.view_cloud_info).performClick();
        AppHost.settle(1000);
        SetupHost.layout(wizard);
        List<String> texts = AppHost.visibleTexts(wizard);
        // labels of the PlugNPlay detail's device types, from the cloud's device types
        assertTrue(texts.toString(), texts.contains("Dome PTZ\nBullet Cloud Cam"));
    }

    @Test
    public void d2SupportedModelsOpenFromTheAddressStepAfterTheScreenIsRecreated() {
        Activity zoneWizard = AppHost.start(ZoneWizardActivity.createIntentForZone(RuntimeEnvironment.getApplication(),
                1, 12, "Office"));
        ((LoadingButtonView) zoneWizard.findViewById(R.id.btn_add_camera)).clickButton();
        // Built with a controller instead of AppHost.start so that recreate() is available later
        // in the test.
        ActivityController<WizardCameraActivity> controller =
                Robolectric.buildActivity(WizardCameraActivity.class, AppHost.awaitStartedActivity(10000)).setup();
        AppHost.settle(300);
        // the mode list, the LAN search, "Cannot find my camera", then "add by IP"
        controller.get().findViewById(R.id.container_cloud).performClick();
        AppHost.settle(200);
        controller.get().findViewById(R.id.btn_user_steps_confirm).performClick();
        AppHost.settle(300);
        controller.get().findViewById(R.id.btn_sniffer_cant_find_camera).performClick();
        AppHost.settle(300);
        controller.get().findViewById(R.id.btn_add_camera_info).performClick();
        AppHost.settle(300);

        // the phone is turned: the screen is built again with the address step on it
        Activity wizard = controller.recreate().get();
        AppHost.settle(300);
        // The supported-models link on the rebuilt address step must still open the same list the
        // first test sees.
        wizard.findViewById(R.id.text_supported_models_list).performClick();
        AppHost.settle(1000);
        SetupHost.layout(wizard);
        List<String> texts = AppHost.visibleTexts(wizard);
        assertTrue(texts.toString(), texts.contains("Dome PTZ\nBullet Cloud Cam"));
    }

    /** The zone wizard's empty zone "Add new cloud cam", as a user reaches the add-camera wizard. */
    static Activity open(JobRun run) {
        Activity zoneWizard = AppHost.start(ZoneWizardActivity.createIntentForZone(RuntimeEnvironment.getApplication(),
                1, 12, "Office"));
        ((LoadingButtonView) zoneWizard.findViewById(R.id.btn_add_camera)).clickButton();
        // Waits up to 10 s for the zone wizard to start the next activity; a null result fails the
        // assertion below.
        Intent next = AppHost.awaitStartedActivity(10000);
        assertNotNull(next);
        assertEquals(WizardCameraActivity.class.getName(), next.getComponent().getClassName());
        Activity wizard = AppHost.start(next);
        AppHost.settle(300);
        return wizard;
    }
}
