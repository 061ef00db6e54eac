/*
 * Checks that an arm mode chosen from camera 101's settings in zone 11 is sent to the camera.
 * Choosing Disarmed and confirming the dialog must set the cloud's mode to disarmed. After that
 * the modes screen must still list Armed.
 */
package com.norlenex.nubo.feature.arm_mode;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.camerasettings.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import host.JobRun;

/** B11: the arm mode chosen from the camera's settings is sent to the camera. */
@RunWith(RobolectricTestRunner.class)
public class SwitchZaltaRioJobB11Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        // Routes the app from the launcher so that Screen.cameraSettings finds the camera.
        run.routeFromLauncher();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void b11ChosenArmModeIsSentAndShown() {
        Screen.tap(Screen.cameraSettings(101, 11), "Arm mode");
        Activity modes = Screen.next(SwitchZaltaRioActivity.class);
        Screen.tap(modes, "Disarmed");
        // The mode change is sent only after the dialog's ok button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertTrue(Screen.await(() -> "disarmed".equals(run.cloud().camera(101).get("mode").getAsString())));
        AppHost.settle(1000);
        // Settles first so that the screen has taken in the cloud's answer before its texts are
        // read.
        assertTrue(AppHost.visibleTexts(modes).toString(), AppHost.visibleTexts(modes).contains("Armed"));
    }
}
