/*
 * Tests the two-step e-mail change. setUp logs in, starts the change screen with the current
 * e-mail, types a new address and presses Continue, which leaves the current-password step on
 * screen. submitPassword fills that step and continues. The test then expects the welcome screen,
 * the new address in the cloud's user section and a logged-out session.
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
import com.norlenex.nubo.feature.accountsettings.email.ChangeEmailActivity;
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

/** A12: the e-mail is changed after the current password is checked; then the user logs in again. */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailJobA12Test {

    private JobRun run;
    /**
     * Set in setUp and reused by submitPassword, so setUp must run first.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        screen = AppHost.start(ChangeEmailActivity.newIntent(RuntimeEnvironment.getApplication(), JobRun.USER));
        AppHost.settle(200);
        // edit_field is looked up inside its row so that the new-address field is the one filled.
        EditText email = screen.findViewById(R.id.row_new_email).findViewById(R.id.edit_field);
        email.setText("new@example.com");
        Screens.find(screen, "Continue").performClick();
        // Gives the password step's fragment time to be added before submitPassword looks it up by
        // tag.
        AppHost.settle(500);
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private void submitPassword(String password) {
        // Null if the first Continue did not advance, and the test then fails with a
        // NullPointerException.
        View step = ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("CurrentPasswordFragment").getView();
        ((EditText) step.findViewById(R.id.edit_current_password)).setText(password);
        // Searching only the step's view keeps the first step's Continue from being hit.
        Screens.find(step, "Continue").performClick();
    }

    @Test
    public void a12NewEmailIsSavedAfterThePasswordCheckAndWelcomeOpens() {
        submitPassword(JobRun.PASSWORD);
        Intent next = AppHost.awaitStartedActivity(10000);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new@example.com", run.cloud().section("user").get("email").getAsString());
        // After the change the session ends, which is why the welcome screen opens.
        assertFalse(M2Application.getAuthorizationManager().isLoggedIn());
    }
}
