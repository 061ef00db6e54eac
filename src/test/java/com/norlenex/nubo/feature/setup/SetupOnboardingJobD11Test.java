package com.norlenex.nubo.feature.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.nocameralinked.NoCameraLinkedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.AppHost;
import host.JobRun;
import host.SetupHost;
import host.ViewFlipperOnDevice;

/** D11: SetupActivity's older Wi-Fi onboarding and LED screens, for each code its intent factory takes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewFlipperOnDevice.class, instrumentedPackages = ViewFlipperOnDevice.OWN_SANDBOX)
public class SetupOnboardingJobD11Test {

    private JobRun run;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        run = new JobRun();
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void d11EachCodeShowsItsFirstScreenAndTheLedCheckLeadsToTheConnectingStep() {
        // 2 (camera disconnected) opens on the connection-lost screen under the Reconnect title; the others on
        // placement
        for (int code : new int[] {0, 1, 3, 4, 5, 6, 10}) {
            Activity activity = AppHost.start(SetupActivity.createIntent(app, code));
            assertTrue("code " + code, SetupHost.awaitText(activity, "Placement screen", 15000));
            activity.finish();
        }
        // with no history, back from code 6 goes to the no-camera screen
        Activity placement = AppHost.start(SetupActivity.createIntent(app, 6));
        placement.onBackPressed();
        Intent next = AppHost.awaitStartedActivity(5000);
        assertNotNull(next);
        assertEquals(NoCameraLinkedActivity.class.getName(), next.getComponent().getClassName());

        Activity activity = AppHost.start(SetupActivity.createIntent(app, 2));
        assertTrue(SetupHost.awaitText(activity, "The server connection is lost", 15000));
        activity.findViewById(R.id.troubleshoot_connection_lost_continue).performClick();
        assertTrue(SetupHost.awaitText(activity, "Blinking red", 15000));
        // solid red: its own screen, with its Continue
        activity.findViewById(R.id.field_solid_red).performClick();
        assertTrue(SetupHost.awaitText(activity, "Continue", 15000));
        assertTrue(AppHost.visibleTexts(activity).contains("Solid red"));
        assertFalse(AppHost.visibleTexts(activity).contains("Blinking red"));
        // on to the connection screen, and from it to the connecting step, where the Wi-Fi setup takes over
        activity.findViewById(R.id.troubleshoot_solid_red_button_continue).performClick();
        assertTrue(SetupHost.awaitText(activity, "Connection label", 15000));
        activity.findViewById(R.id.controller_connection_button).performClick();
        assertTrue(SetupHost.awaitText(activity, "Connecting", 15000));
    }
}
