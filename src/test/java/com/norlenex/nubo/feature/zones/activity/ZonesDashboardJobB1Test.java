/*
 * Exercises the zones dashboard with the logged-in run's cloud data. It checks the zone cards and
 * their camera names, and that Office's offline camera is counted rather than shown. Tapping a
 * zone starts HomeActivity for zone 11 on tab 0, and tapping a camera starts a stream for camera
 * 102. With no zones the dashboard goes straight to ZoneWizardActivity. Losing the network shows
 * the no-internet panel.
 */
package com.norlenex.nubo.feature.zones.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.norlenex.nubo.feature.home.view.HomeActivity;
import com.norlenex.nubo.feature.setup.zone.ZoneWizardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.AppHost;
import host.JobRun;
import host.Screens;

/** B1: the zones dashboard shows the zone cards with their cameras and opens a zone or a camera. */
@RunWith(RobolectricTestRunner.class)
public class ZonesDashboardJobB1Test {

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
    public void b1ZoneCardsShowCamerasAndOfflineCount() {
        Activity activity = Screens.openZonesDashboard();
        List<String> texts = AppHost.visibleTexts(activity);
        // The list holds zone names and camera names: Home, Office and the cameras Front Door and
        // Garden.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Home", "Front Door", "Garden", "Office")));
        // Office's only camera is offline: it is counted, not shown
        assertTrue(texts.toString(), texts.contains("1") && !texts.contains("Reception"));

        Screens.click(activity, "Home");
        Intent zone = AppHost.awaitStartedActivity(3000);
        assertEquals(HomeActivity.class.getName(), zone.getComponent().getClassName());
        // A default of -1 makes a missing extra fail, not pass.
        assertEquals(11L, zone.getLongExtra("ZONE_ID", -1));
        assertEquals(0, zone.getIntExtra("ACTIVE_TAB", -1));

        Screens.clickItem(activity, "Garden");
        Intent camera = AppHost.awaitStartedActivity(3000);
        // Only the extras are checked for the camera tap, not which activity class is started.
        assertEquals(102L, camera.getLongExtra("CAMERA_ID", -1));
        assertTrue(camera.getBooleanExtra("START_STREAM", false));
    }

    @Test
    public void b1NoZonesOpensTheZoneWizard() {
        // Set before the activity starts, so its first load finds no zones.
        run.cloud().setNoZones(true);
        // Started directly rather than through Screens.openZonesDashboard, since the dashboard
        // hands over to the zone wizard at once.
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ZonesDashboardActivity.class));
        Intent next = AppHost.awaitStartedActivity(5000);
        assertEquals(ZoneWizardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void b1OfflineShowsTheNetworkPanel() {
        Activity activity = Screens.openZonesDashboard();
        View panel = activity.findViewById(com.norlenex.nubo.R.id.container_no_internet_connection);
        assertEquals(View.GONE, panel.getVisibility());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; the CONNECTIVITY_ACTION broadcast makes the screen
        // check again, and 1500 ms lets it update.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle(1500);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(AppHost.visibleTexts(activity).contains("No internet connection"));
    }
}
