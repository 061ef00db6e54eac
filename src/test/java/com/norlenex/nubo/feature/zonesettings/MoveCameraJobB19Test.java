package com.norlenex.nubo.feature.zonesettings;

import static org.junit.Assert.assertEquals;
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
        Activity zones = AppHost.start(open);
        AppHost.settle(2000);
        Screens.clickItem(zones, "Office");
        AppHost.settle(2000);

        assertEquals(12L, run.cloud().camera(102).get("zoneId").getAsLong());
        assertEquals(12L, M2Application.getCacheStore().getItemAt(102).getZoneId());
        assertEquals(ZoneSettingsActivity.RESULT_ZONE_UPDATED, shadowOf(zones).getResultCode());

        // the new zone's home lists the camera (the zone and camera managers followed the move)
        Activity home = AppHost.start(HomeActivity.createZoneTabIntent(RuntimeEnvironment.getApplication(), 0, 12, "Office"));
        AppHost.settle(3000);
        Screens.find(home, "Garden");
    }
}
