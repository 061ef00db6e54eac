/*
 * Drives a camera's zone change end to end. The zone settings screen opens from the same intent
 * the camera settings' zone row builds, and the test taps the "Office" row. It then checks that
 * the move reached the cloud's camera record, the app's camera manager and the screen's result
 * code. Last, it opens a zone-tab home for zone 12 and expects the camera, shown as "Garden", to
 * be listed there.
 */
package com.norlenex.nubo.feature.zonesettings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.home.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norlenex.nubo.feature.camerasettings.Screen;

import host.AppHost;
import host.JobRun;
import host.Screens;

/** B19: a camera moves to another zone from the zone list its settings' zone row opens. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class MoveCameraJobB19Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void b19MoveCameraToAnotherZone() {
        // the intent CameraSettingsActivity's zone row starts
        Intent open = ZoneSettingsActivity.createIntent(RuntimeEnvironment.getApplication(), 11, 102);
        // Starting the activity and settling for 2000 ms lets the zone list load before a row is
        // looked up by its text.
        Activity zones = AppHost.start(open);
        AppHost.settle(2000);
        // clickItem climbs from the text view to the row whose parent is the RecyclerView and
        // clicks that row.
        Screens.clickItem(zones, "Office");

        // Each check runs through Screen.await, so the move may finish after the tap. The move
        // fails if it reached only some of the cloud record, the in-memory camera and the screen's
        // result.
        assertTrue(Screen.await(() -> run.cloud().camera(102).get("zoneId").getAsLong() == 12L));
        assertTrue(Screen.await(() -> M2Application.getCameraManager().getCameraById(102).getZoneId() == 12L));
        assertTrue(Screen.await(() -> shadowOf(zones).getResultCode() == ZoneSettingsActivity.RESULT_ZONE_UPDATED));

        // the new zone's home lists the camera (the zone and camera managers followed the move)
        Activity home = AppHost.start(HomeActivity.createZoneTabIntent(RuntimeEnvironment.getApplication(), 0, 12, "Office"));
        assertTrue(Screen.await(() -> AppHost.visibleTexts(home).contains("Garden")));
    }
}
