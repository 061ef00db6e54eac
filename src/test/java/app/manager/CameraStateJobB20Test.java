/*
 * Logs in through JobRun and opens the zones dashboard. The test cloud then patches camera 101
 * offline on the updates channel, and the test reads the dashboard's visible texts.
 */
package app.manager;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppHost;
import host.JobRun;
import host.Screens;

/** B20: a camera going offline in the cloud reaches the open zones dashboard through the camera manager. */
@RunWith(RobolectricTestRunner.class)
public class CameraStateJobB20Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the run after each test means every test starts with the new JobRun made in
        // setUp.
        run.stop();
    }

    @Test
    public void b20CameraGoingOfflineUpdatesTheDashboard() {
        Activity activity = Screens.openZonesDashboard();
        JsonObject change = new JsonObject();
        change.addProperty("online", false);
        // The patch carries only the online flag for camera 101.
        run.cloud().patchCamera(101, change, "updates");
        // The app gets 3000 ms to carry the change to the screen before the texts are read.
        AppHost.settle(3000);
        List<String> texts = AppHost.visibleTexts(activity);
        // The text list is the failure message. Front Door must be gone from the screen while
        // Garden stays.
        assertTrue(texts.toString(), !texts.contains("Front Door") && texts.contains("Garden"));
    }
}
