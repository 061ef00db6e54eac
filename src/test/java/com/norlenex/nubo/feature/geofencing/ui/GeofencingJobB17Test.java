/*
 * Checks geofencing for camera 101 in zone 11 from end to end. The Config adds shadows for
 * geofencing, fused location, location settings and the map classes, and instruments the Play
 * services location and maps packages so those shadows apply. The test places the phone, sets the
 * zone's area from the geofencing screen and picks the home and away modes, then moves the phone
 * out of the area and back in. moveTo feeds a location to the LocationManager shadow, and
 * deliverTransitions runs the transition service for the starts recorded since the last call.
 * GeofencingOnDevice keeps the registered geofences until tearDown resets it.
 */
package com.norlenex.nubo.feature.geofencing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.camerasettings.Screen;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.geofencing.service.GeofenceTransitionsIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.area.RegisteredArea;
import app.taldalio.device.Camera;
import host.AppHost;
import host.GeofencingOnDevice;
import host.JobRun;
import host.LocationOnDevice;
import host.MapsOnDevice;

/**
 * B17: from the camera's geofencing row the user sets the zone's area on the map around where the phone is, picks the
 * home and away modes; leaving and entering the area then switches the camera's arm mode at the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GeofencingOnDevice.class, GeofencingOnDevice.Region.class, LocationOnDevice.Fused.class,
        LocationOnDevice.Settings.class, MapsOnDevice.MapFragment.class, MapsOnDevice.Map.class, MapsOnDevice.Update.class,
        MapsOnDevice.Updates.class, MapsOnDevice.Ui.class, MapsOnDevice.View.class},
        instrumentedPackages = {"com.google.android.gms.location", "com.google.android.gms.maps"})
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
        // The reset sits in finally so it runs even when stopping the run throws.
        try {
            run.stop();
        } finally {
            GeofencingOnDevice.reset(); // as after each test: Robolectric calls the resetters of its own shadows only
        }
    }

    @Test
    public void b17AreaSetOnTheMapThenLeavingAndEnteringSwitchesTheCameraMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted and the phone placed before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        moveTo(52.3702, 4.8952);
        Activity settings = Screen.cameraSettings(101, 11);
        assertTrue(AppHost.visibleTexts(settings).contains("No area set"));
        Screen.tap(settings, "Geofencing");
        Activity geofencing = Screen.next(GeofencingActivity.class);
        Screen.tap(geofencing, "Set area for this zone");

        // the map centres on the phone; the area is what the user sees of it
        assertTrue(Screen.await(() -> geofencing.findViewById(R.id.btn_set_area).isEnabled()));
        ((LoadingButtonView) geofencing.findViewById(R.id.btn_set_area)).clickButton();
        assertTrue(Screen.await(() -> geofencing.findViewById(R.id.radio_home_disarmed) != null
                && geofencing.findViewById(R.id.radio_home_disarmed).isShown()));
        // Setting the area registers exactly one geofence, whose id the app stores with the zone's
        // area; the centre must match the phone's position to within 1e-6 degrees.
        assertEquals(1, GeofencingOnDevice.registeredIds().size());
        RegisteredArea area = M2Application.getAppComponent().getGeofenceAreaManager().findById(11).blockingGet();
        assertEquals(GeofencingOnDevice.registeredIds().get(0), area.getAreaId());
        assertEquals(52.3702, area.getLatitude(), 1e-6);
        assertEquals(4.8952, area.getLongitude(), 1e-6);
        // The radius is only bounded, between 50 and 500, with its value as the failure message.
        assertTrue(String.valueOf(area.getRadius()), area.getRadius() > 50 && area.getRadius() < 500);
        // Drains the service starts recorded so far, before the modes are chosen.
        deliverTransitions();
        // one tap at a time, as a user taps: each choice is stored by writing the camera's whole row back
        geofencing.findViewById(R.id.radio_home_disarmed).performClick();
        assertTrue(Screen.await(() -> M2Application.getAppComponent().getGeofenceAreaManager().getSettings(101).blockingGet() == Camera.ZaltaRio.Disarmed));
        geofencing.findViewById(R.id.radio_away_silent).performClick();
        // Checked together: the home choice stays in getSettings while the away choice shows in
        // getStatus.
        assertTrue(Screen.await(() -> M2Application.getAppComponent().getGeofenceAreaManager().getSettings(101).blockingGet() == Camera.ZaltaRio.Disarmed
                && M2Application.getAppComponent().getGeofenceAreaManager().getStatus(101).blockingGet() == Camera.ZaltaRio.Silent));

        // 0.0198 degrees north of the centre is about 2.2 km, well outside a radius below 500 m,
        // so the transition must set the away mode, silent, at the cloud.
        moveTo(52.3900, 4.8952);
        deliverTransitions();
        assertTrue(Screen.await(() -> "silent".equals(run.cloud().camera(101).get("mode").getAsString())));
        // 0.0001 degrees in each direction is about 11 m north and 7 m east, inside a radius above
        // 50 m, so entering must set the home mode, disarmed.
        moveTo(52.3703, 4.8953);
        deliverTransitions();
        assertTrue(Screen.await(() -> "disarmed".equals(run.cloud().camera(101).get("mode").getAsString())));
    }

    private static void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Sets an accuracy of 10 m and the current time on the location.
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        AppHost.settle(200);
    }

    /** Starts the service for each geofence transition sent, as Android starts it for the PendingIntent. */
    private static void deliverTransitions() {
        // Takes each started service off the queue until none is left, and starts for other
        // services are discarded. For each transition start it builds a new service, creates it
        // and passes the intent with start id 1.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(GeofenceTransitionsIntentService.class.getName())) {
                Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, intent).create().startCommand(0, 1);
            }
        }
    }
}
