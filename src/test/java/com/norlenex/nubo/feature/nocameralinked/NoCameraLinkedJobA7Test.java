/*
 * Follows a logged-in user whose account has no zones. The launcher routes this user to
 * NoCameraLinkedActivity, which starts the walkthrough over itself the first time. From that
 * screen, the add button must start the zone wizard. The back-to-login area must start Login and
 * leave the app logged out. Each expected screen is read from the next started intent, so the
 * awaits must run in this order.
 */
package com.norlenex.nubo.feature.nocameralinked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.login.LoginActivity;
import com.norlenex.nubo.feature.walkthrough.WalkthroughActivity;
import com.norlenex.nubo.feature.setup.zone.ZoneWizardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.JobRun;

/** A7: a user whose account has no zone lands on "no camera linked": add a camera, or go back to Login. */
@RunWith(RobolectricTestRunner.class)
public class NoCameraLinkedJobA7Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void a7AddCameraOpensTheZoneWizardAndBackLogsOutToLogin() {
        // The flag is set before logIn, so the account already has no zone when routing starts.
        run.cloud().setNoZones(true);
        run.logIn();
        assertEquals(NoCameraLinkedActivity.class.getName(), run.routeFromLauncher());
        Activity screen = AppHost.start(NoCameraLinkedActivity.createIntent(RuntimeEnvironment.getApplication()));
        // the first time, the walkthrough is shown over it
        assertEquals(WalkthroughActivity.class.getName(), AppHost.awaitStartedActivity(5000).getComponent().getClassName());

        screen.findViewById(R.id.activity_no_camera_linked_button).performClick();
        Intent wizard = AppHost.awaitStartedActivity(10000);
        assertEquals(ZoneWizardActivity.class.getName(), wizard.getComponent().getClassName());

        screen.findViewById(R.id.back_to_login_click_area).performClick();
        Intent login = AppHost.awaitStartedActivity(10000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Going back must also end the session, not only open Login.
        assertFalse(M2Application.getAuthorizationManager().isLoggedIn());
    }
}
