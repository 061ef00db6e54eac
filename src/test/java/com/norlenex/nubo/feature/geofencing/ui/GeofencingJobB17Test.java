package com.norlenex.nubo.feature.geofencing.ui;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;

import com.norlenex.nubo.feature.camerasettings.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.AppHost;
import host.JobRun;

/**
 * B17, as far as it runs here: the camera's geofencing row opens the geofencing screen, which asks for an area for the
 * zone. Setting the area needs Google Maps and the geofencing client, for which no stand-in exists yet.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofencingJobB17Test {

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

    @Test
    public void b17ZoneWithoutAreaAsksToSetOne() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity settings = Screen.cameraSettings(101, 11);
        assertTrue(AppHost.visibleTexts(settings).contains("No area set"));
        Screen.tap(settings, "Geofencing");
        Activity geofencing = Screen.next(GeofencingActivity.class);
        assertTrue(AppHost.visibleTexts(geofencing).toString(), AppHost.visibleTexts(geofencing).contains("Set area for this zone"));
    }
}
