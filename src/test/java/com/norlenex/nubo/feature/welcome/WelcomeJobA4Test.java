/*
 * Drives the Welcome screen while logged in: showing it signs the user out and clears the stored
 * access token, its purple button starts LoginActivity, and a second back press ends the process
 * with status 0. A temporary SecurityManager turns System.exit into a SecurityException, so the
 * test JVM survives and the status can be checked. SuppressWarnings is needed because the
 * SecurityManager API is deprecated for removal.
 */
package com.norlenex.nubo.feature.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import host.AppHost;
import host.JobRun;

/** A4: the Welcome screen signs the user out when it shows, opens Login, and exits on back pressed twice. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobA4Test {

    /**
     * Created per test; this test logs in itself, before starting the screen.
     */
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
    @SuppressWarnings("removal")
    public void a4WelcomeLogsOutOpensLoginAndExitsOnBackTwice() {
        run.logIn();
        Activity welcome = AppHost.start(WelcomeActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Sign-out happens after the screen starts, so the loop polls for up to 10 s and stops as
        // soon as isLoggedIn turns false.
        long end = System.currentTimeMillis() + 10000;
        while (M2Application.getAuthorizationManager().isLoggedIn() && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertFalse(M2Application.getAuthorizationManager().isLoggedIn());
        // With an empty default, a removed token and an emptied token both pass.
        assertEquals("", M2Application.getAppPreferences().getString("access_token", ""));

        welcome.findViewById(R.id.layout_purple_button_view).performClick();
        Intent next = AppHost.awaitStartedActivity(5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The first press only shows the toast and must leave the activity running.
        welcome.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(welcome.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // checkPermission is overridden to do nothing so every other check, including restoring
        // the old manager, passes; only checkExit refuses.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            welcome.onBackPressed();
            // Reached only if the second press returned without calling System.exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The exception message carries the exit status, so "exit 0" shows a normal exit.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that a failed assertion does not leave exit blocked for later
            // tests.
            System.setSecurityManager(previous);
        }
        // The second press also finished the activity, not only requested the exit.
        assertTrue(welcome.isFinishing());
    }
}
