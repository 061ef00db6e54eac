/*
 * Opens camera 101's settings in zone 11 and checks which detection settings reach the cloud. The
 * sound toggle must set the camera's audio detector to enabled. The Smart detections row appears
 * only once the cloud's subscription flag is set, and there choosing persons sets the analytics
 * detector to persons only. Each test polls the cloud's detector resource through detector().
 */
package com.norlenex.nubo.feature.detections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.camerasettings.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.JobRun;

/** B15, B16: a camera's detections, and the smart detections its subscription allows. */
@RunWith(RobolectricTestRunner.class)
public class DetectionsJobsTest {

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
     * Returns the detector resource as text; the checks look for exact substrings, so they need
     * keys and values written with no space around the colon.
     */
    private String detector(String name) {
        return run.cloud().resource(run.cloud().camera(101), "detectors/" + name).toString();
    }

    @Test
    public void b15SoundDetectionTurnedOn() {
        Screen.tap(Screen.cameraSettings(101, 11), "Detections");
        Activity detections = Screen.next(CameraDetectionsActivity.class);
        // the camera has no doorbell: its row is not shown
        assertFalse(AppHost.visibleTexts(detections).contains("Video doorbell"));
        Screen.toggle(detections.findViewById(R.id.row_sound_type));
        assertTrue(Screen.await(() -> detector("audio").contains("\"enabled\":true")));
    }

    @Test
    public void b16SmartDetectionsHiddenWithoutTheSubscription() {
        Activity settings = Screen.cameraSettings(101, 11);
        assertFalse(AppHost.visibleTexts(settings).contains("Smart detections"));
    }

    @Test
    public void b16SmartDetectionsSetToPersonsWithTheSubscription() {
        // Set in the cloud before the settings screen opens, unlike the hidden-row test, which
        // leaves it unset.
        run.cloud().set("subscription.hasClvr", true);
        Activity settings = Screen.cameraSettings(101, 11);
        Screen.tap(settings, "Smart detections");
        Activity smart = Screen.next(SmartDetectionsActivity.class);
        smart.findViewById(R.id.radio_person).performClick();
        assertTrue(Screen.await(() -> detector("analytics").contains("\"personDetectionOnly\":true")));
    }
}
