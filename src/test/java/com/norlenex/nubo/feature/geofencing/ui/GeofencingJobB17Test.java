package com.norlenex.nubo.feature.geofencing.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norlenex.nubo.feature.camerasettings.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.JobRun;

@RunWith(RobolectricTestRunner.class)
public class GeofencingJobB17Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        run = new JobRun();
        run.logIn();
        run.routeFromLauncher();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void b17Explore() {
        Screen.tap(Screen.cameraSettings(101, 11), "Geofencing");
        Activity geo = Screen.next(GeofencingActivity.class);
        System.out.println("GEO " + AppHost.visibleTexts(geo));
    }
}
