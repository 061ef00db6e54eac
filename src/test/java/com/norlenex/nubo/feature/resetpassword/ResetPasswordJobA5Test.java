/*
 * Tests the reset-password screen, opened as Login's link opens it, with the address in the "EMAIL
 * ADDRESS" extra. open waits until the screen has fetched its client token, shown by a
 * client_credentials grant. The tests then press send and read the cloud's list of reset requests.
 * They check three things: the success panel shows its message whole, a 503 shows an error and
 * sending then works again, and a malformed address never reaches the cloud.
 */
package com.norlenex.nubo.feature.resetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.camerasettings.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import host.AppHost;
import host.JobRun;
import host.Screens;

/** A5: reset the password from the Login screen's link, with the client token the screen fetches. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobA5Test {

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
    public void a5ResetSendsTheEmailAndShowsTheSuccessPanel() {
        Activity screen = open(JobRun.USER);
        screen.findViewById(R.id.layout_purple_button_view).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms for up to 10 s. Exactly one recorded reset, carrying the user's
        // address, is expected.
        while (run.cloud().passwordResets().isEmpty() && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertEquals(Collections.singletonList(JobRun.USER), run.cloud().passwordResets());

        AppHost.settle(300);
        // Moving the looper clock 1.5 s lets the success panel's fade run to its end. An alpha of
        // 1 within 0.01 means fully shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1f, screen.findViewById(R.id.activity_reset_password_success_container).getAlpha(), 0.01f);
        assertEquals(1f, screen.findViewById(R.id.activity_reset_password_mail_image_view).getAlpha(), 0.01f);
        // the panel has grown to the message: it is drawn whole, not clipped by the panel
        View message = Screens.find(screen, "Check your email to reset your password");
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect gives the part of the view that is on screen. Equal heights mean no
        // part of the message is cut off.
        assertTrue(message.getGlobalVisibleRect(shown));
        assertEquals(message.getHeight(), shown.height());
    }

    @Test
    public void a5FailedResetShowsTheErrorAndSendWorksAgain() {
        Activity screen = open(JobRun.USER);
        run.cloud().setServerError(503);
        View send = screen.findViewById(R.id.layout_purple_button_view);
        send.performClick();
        TextView error = screen.findViewById(R.id.activity_reset_password_email_error);
        assertTrue(Screen.await(() -> error.getVisibility() == View.VISIBLE));
        // The error text must contain the 503 status. The text also serves as the assertion's
        // failure message.
        assertTrue(error.getText().toString(), error.getText().toString().contains("503"));
        AppHost.settle(1000);
        // The button must be clickable again, so that the second send, with the error cleared, can
        // go out.
        assertTrue(send.isClickable());

        run.cloud().setServerError(0);
        send.performClick();
        assertTrue(Screen.await(() -> !run.cloud().passwordResets().isEmpty()));
        assertEquals(Collections.singletonList(JobRun.USER), run.cloud().passwordResets());
    }

    @Test
    public void a5InvalidEmailIsRefusedInTheForm() {
        Activity screen = open("user@example");
        screen.findViewById(R.id.layout_purple_button_view).performClick();
        AppHost.settle(1000);
        TextView error = screen.findViewById(R.id.activity_reset_password_email_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Invalid email", error.getText().toString());
        // An empty reset list shows the address was refused before any request.
        assertTrue(run.cloud().passwordResets().isEmpty());
    }

    /** Opens the screen as Login's "forgot password" link does, and lets it fetch its client token. */
    private Activity open(String email) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class);
        intent.putExtra("EMAIL ADDRESS", email);
        Activity screen = AppHost.start(intent);
        long end = System.currentTimeMillis() + 10000;
        // The test must not press send before the token grant, so this waits up to 10 s for it and
        // then settles 200 ms more.
        while (run.cloud().grantCount("client_credentials") == 0 && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        AppHost.settle(200);
        assertEquals(email, ((EditText) screen.findViewById(R.id.activity_reset_password_email)).getText().toString());
        return screen;
    }
}
