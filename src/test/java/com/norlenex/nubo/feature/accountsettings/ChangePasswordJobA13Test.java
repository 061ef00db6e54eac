/*
 * Tests the two-step password change. setUp starts the change screen, enters the same new password
 * in both fields and presses Continue to reach the current-password step. submitPassword fills
 * that step and continues. With the right password, the welcome screen opens, the cloud holds the
 * new password and the session ends. With a wrong one, an error is shown and the cloud keeps
 * JobRun.PASSWORD.
 */
package com.norlenex.nubo.feature.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.accountsettings.password.ChangePasswordActivity;
import com.norlenex.nubo.feature.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.JobRun;
import host.Screens;

/** A13: the password is changed after the current password is checked; then the user logs in again. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobA13Test {

    private JobRun run;
    /**
     * Shared by setUp and submitPassword, so the password step is found on the same activity.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        screen = AppHost.start(ChangePasswordActivity.newIntent(RuntimeEnvironment.getApplication()));
        AppHost.settle(200);
        ((EditText) screen.findViewById(R.id.row_new_password).findViewById(R.id.edit_field)).setText("newsecret9");
        ((EditText) screen.findViewById(R.id.row_confirm_password).findViewById(R.id.edit_field)).setText("newsecret9");
        // Both fields got the same value, so Continue can move on to the current-password step.
        Screens.find(screen, "Continue").performClick();
        AppHost.settle(500);
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private void submitPassword(String password) {
        // Looked up by tag; a null fragment here means setUp did not reach the step.
        View step = ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("CurrentPasswordFragment").getView();
        ((EditText) step.findViewById(R.id.edit_current_password)).setText(password);
        Screens.find(step, "Continue").performClick();
    }

    @Test
    public void a13NewPasswordIsSavedAfterThePasswordCheckAndWelcomeOpens() {
        submitPassword(JobRun.PASSWORD);
        Intent next = AppHost.awaitStartedActivity(10000);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("newsecret9", run.cloud().section("user").get("password").getAsString());
        assertFalse(M2Application.getAuthorizationManager().isLoggedIn());
    }

    @Test
    public void a13WrongPasswordShowsItsErrorAndKeepsThePassword() {
        submitPassword("wrongpass1");
        // No new screen is expected, so a fixed settle gives the cloud's rejection time to reach
        // the screen.
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(screen).toString(),
                AppHost.visibleTexts(screen).contains(screen.getString(R.string.WrongPasswordError)));
        // The cloud still holds the original password after the rejected attempt.
        assertEquals(JobRun.PASSWORD, run.cloud().section("user").get("password").getAsString());
    }
}
