/*
 * Follows a firmware install on camera 102 in zone 11 in two ways. From its settings, the firmware
 * screen lists 2.2.0 and the version opens a changelog. Install is then confirmed, the cloud gets
 * a job, and the screen shows its progress and a success dialog while the cloud marks the camera
 * up to date. From the zone's firmware prompt, with the cloud's upgrade result set to Error, the
 * install ends in the failure dialog and the status stays upgradable. Both tests poll dialogTitle
 * for the dialog on top.
 */
package com.norlenex.nubo.feature.firmware.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.camerasettings.Screen;
import com.norlenex.nubo.feature.firmware.changelog.FirmwareChangeLogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import host.JobRun;
import host.Screens;

/** B6: an upgradable camera's firmware, from its settings or the zone home's prompt: versions, changelog, install and the result. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobB6Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        run.routeFromLauncher();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /**
     * Returns null when no dialog was shown, or when the latest is dismissed or has no title view,
     * so the conditions call equals on a constant to stay free of null.
     */
    private static String dialogTitle() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.View title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_alert_nubo_title);
        return title == null ? null : String.valueOf(((android.widget.TextView) title).getText());
    }

    @Test
    public void b6ChangelogThenInstallEndsWithTheNewFirmware() {
        Activity settings = Screen.cameraSettings(102, 11);
        assertTrue(AppHost.visibleTexts(settings).toString(), AppHost.visibleTexts(settings).contains("Update available"));
        Screen.tap(settings, "Firmware");
        Activity firmware = Screen.next(FirmwareSettingsActivity.class);
        assertTrue(AppHost.visibleTexts(firmware).toString(), AppHost.visibleTexts(firmware).contains("2.2.0"));

        Screen.tap(firmware, "2.2.0");
        Activity changelog = Screen.next(FirmwareChangeLogActivity.class);
        // The changelog text is read from the extra the screen was started with; the screen itself
        // is checked only for its heading.
        String changes = changelog.getIntent().getStringExtra(FirmwareChangeLogActivity.EXTRA_CHANGE_LOG);
        assertTrue(changes, changes.contains("Firmware 2.2.0") && changes.contains("Sharper night view"));
        assertTrue(AppHost.visibleTexts(changelog).toString(), AppHost.visibleTexts(changelog).contains("Whats new in 2.2.0"));

        // Taps in the firmware screen's own window, which the test still holds while the changelog
        // is open.
        Screen.tap(firmware, "Install new firmware");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertTrue(Screen.await(() -> !run.cloud().jobs(102).isEmpty()));
        // the job runs on the camera: its steps reach the screen, its end shows the result dialog
        assertTrue(Screen.await(() -> AppHost.visibleTexts(firmware).contains("Installing firmware")));
        assertTrue(Screen.await(() -> "New firmware installed".equals(dialogTitle())));
        assertEquals("up-to-date", run.cloud().camera(102).get("firmwareStatus").getAsString());
    }

    @Test
    public void b6DashboardPromptInstallsAndShowsTheCamerasFailure() {
        // this camera's upgrade fails (its state in the cloud): the app's failure dialog ends the job
        run.cloud().cameraResource(102, "firmware").getAsJsonObject().addProperty("upgradeResult", "Error");
        Activity zones = Screens.openZonesDashboard();
        Screens.click(zones, "Home");
        // Starts by hand the screen that the Home tap asked for, waiting up to 3 s for that
        // request.
        AppHost.start(AppHost.awaitStartedActivity(3000));
        assertTrue(Screen.await(() -> "Please update firmware".equals(dialogTitle())));
        Screen.tapInDialog("Install");
        assertTrue(Screen.await(() -> !run.cloud().jobs(102).isEmpty()));
        assertTrue(Screen.await(() -> "Firmware update failed title".equals(dialogTitle())));
        assertEquals("upgradable", run.cloud().camera(102).get("firmwareStatus").getAsString());
    }
}
