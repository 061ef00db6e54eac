/*
 * Drives the e-mail login screen through five cases: reaching it from Welcome, a successful login
 * that routes on, three server error texts, a local e-mail check that sends nothing, and the
 * forgot-password link. submit fills in and sends the form, and error reads the visible error
 * label. failedLogin and awaitNextScreen poll until the screen reacts or a time limit passes. The
 * cloud's count of "password" grants shows how many login requests were sent.
 */
package com.norlenex.nubo.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.resetpassword.ResetPasswordActivity;
import com.norlenex.nubo.feature.walkthrough.WalkthroughActivity;
import com.norlenex.nubo.feature.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import host.AppHost;
import host.JobRun;

/** A3: log in with e-mail and password from the Welcome screen, with the form rule and the error texts. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobA3Test {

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
    public void a3LoginFromWelcomeRoutesAsTheLauncherDoes() {
        // The captured intent is started as given, so the login runs on the very screen that
        // Welcome chose to open.
        AppHost.start(WelcomeActivity.createIntent(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.layout_purple_button_view).performClick();
        Intent login = AppHost.awaitStartedActivity(5000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Activity screen = submit(AppHost.start(login), JobRun.USER, JobRun.PASSWORD);
        assertEquals(WalkthroughActivity.class.getName(), awaitNextScreen(15000));
        // Exactly one grant is expected, so a repeated login request would fail the count.
        assertEquals(1, run.cloud().grantCount("password"));
        assertTrue(M2Application.getAuthorizationManager().isLoggedIn());
        assertEquals("", error(screen));
    }

    @Test
    public void a3LoginErrorsShowTheirTexts() {
        assertEquals("User could not be found", failedLogin("nobody@example.com", JobRun.PASSWORD));
        assertEquals("Password doesnt match", failedLogin(JobRun.USER, "wrong-password"));
        // Blocking the user makes even the right credentials fail, so the third text can only come
        // from the block.
        run.cloud().set("user.blocked", true);
        assertEquals("Blocked user error", failedLogin(JobRun.USER, JobRun.PASSWORD));
    }

    @Test
    public void a3InvalidEmailIsRefusedBeforeAnyRequest() {
        // The cloud's user has this same address, so a refusal can only come from the form's own
        // check. The zero grant count then shows that no request left the app.
        run.cloud().set("user.email", "user@example");
        Activity screen = submit(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)),
                "user@example", JobRun.PASSWORD);
        AppHost.settle(1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_email_error).getVisibility());
        assertEquals("Invalid email", ((TextView) screen.findViewById(R.id.login_email_error)).getText().toString());
        assertEquals("", error(screen));
        assertEquals(0, run.cloud().grantCount("password"));
        assertNull(AppHost.awaitStartedActivity(200));
    }

    @Test
    public void a3ForgotPasswordOpensResetWithTheTypedEmail() {
        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) screen.findViewById(R.id.login_email)).setText(JobRun.USER);
        screen.findViewById(R.id.login_forgot_password).performClick();
        Intent reset = AppHost.awaitStartedActivity(5000);
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(JobRun.USER, reset.getStringExtra("EMAIL ADDRESS"));
    }

    private String failedLogin(String email, String password) {
        Activity screen = submit(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)),
                email, password);
        // Polls every 50 ms for up to 15 s until an error text shows. If none shows, "" is
        // returned and the caller's assertEquals fails on it.
        long end = System.currentTimeMillis() + 15000;
        while (error(screen).isEmpty() && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        // A failed login must not open any screen, which a short 100 ms wait checks.
        assertNull(AppHost.awaitStartedActivity(100));
        return error(screen);
    }

    private static Activity submit(Activity screen, String email, String password) {
        // The 300 ms settle lets the newly started screen finish setting up before its fields are
        // filled.
        AppHost.settle(300);
        ((EditText) screen.findViewById(R.id.login_email)).setText(email);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        screen.findViewById(R.id.layout_purple_button_view).performClick();
        return screen;
    }

    /** The login error text, or "" while none is shown. */
    private static String error(Activity screen) {
        TextView view = screen.findViewById(R.id.login_pass_error);
        // A label that is hidden or gone counts as no error, so stale text in a hidden label is
        // never returned.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** Runs the main looper with its clock moving (the screen waits for its animation), until a screen opens. */
    private static String awaitNextScreen(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Each idleFor advances the main looper's clock by 100 ms and runs any posts that fall
            // due. On timeout the method returns null, which fails the caller's comparison with
            // the expected class name.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = AppHost.awaitStartedActivity(20);
            if (next != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }
}
