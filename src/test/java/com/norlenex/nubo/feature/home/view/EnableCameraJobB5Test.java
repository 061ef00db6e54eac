/*
 * Checks that tapping "Enable camera" on a private camera's row in the zone home takes camera 102
 * out of private mode and back to its earlier mode. The test checks this in two places: the
 * cloud's record and the app's camera cache. setUp marks the camera private, with "armed" as its
 * previous mode, before logging in. The test then finds the camera's row, clicks the button and
 * waits for both states to change.
 */
package com.norlenex.nubo.feature.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.taldalio.device.Camera;
import com.norlenex.nubo.feature.camerasettings.Screen;

import host.AppHost;
import host.JobRun;
import host.Screens;

/** B5: a private camera's row offers "Enable camera", which puts the camera back in its previous mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EnableCameraJobB5Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        // The record is changed before logIn, so the private mode is already in place when the app
        // first loads the user's cameras.
        JsonObject garden = run.cloud().camera(102);
        garden.addProperty("mode", "private");
        garden.addProperty("previousMode", "armed");
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void b5EnableCameraRestoresThePreviousMode() {
        Activity activity = AppHost.start(HomeActivity.createZoneTabIntent(RuntimeEnvironment.getApplication(), 0, 11, "Home"));
        AppHost.settle(3000);
        View row = Screens.find(activity, "Garden");
        // Screens.find gives the view that holds the text. Walking up the parents until the next
        // parent is the RecyclerView yields the whole row, which is where the enable button lives.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        View enable = row.findViewById(R.id.text_enable_camera);
        assertEquals(View.VISIBLE, enable.getVisibility());
        enable.performClick();

        // The first wait shows the request reached the cloud with the restored mode. The second
        // shows the app's cached camera picked up the Armed status.
        assertTrue(Screen.await(() -> "armed".equals(run.cloud().camera(102).get("mode").getAsString())));
        assertTrue(Screen.await(() -> Camera.ZaltaRio.Armed == M2Application.getCameraManager().getCameraById(102).getArmStatus()));
    }
}
