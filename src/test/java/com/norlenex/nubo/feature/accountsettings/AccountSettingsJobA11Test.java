/*
 * Drives the account settings hub under Robolectric. Each test gets a freshly logged-in JobRun,
 * which is stopped afterwards. The dashboard's account button yields the hub's intent, and the hub
 * is then started from that intent so its rows can be tapped on a live screen. Each row is checked
 * where its effect lands: a started intent, the cloud's status section, the push registration
 * flag, a view intent, or the latest dialog.
 */
package com.norlenex.nubo.feature.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.settings.logout.LogoutDialog;
import com.norlenex.nubo.feature.camerasettings.Screen;

import host.AppHost;
import host.JobRun;

/** A11: the account settings hub, opened from the zones dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobA11Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        // The hub reads the signed-in account, so login must come before any activity starts; the
        // e-mail check below expects JobRun.USER.
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void a11HubShowsTheEmailAndItsRowsOpenTheirScreens() {
        Activity dashboard = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ZonesDashboardActivity.class));
        // The click only queues the next activity's intent; the hub does not exist until
        // AppHost.start builds it from that intent.
        dashboard.findViewById(R.id.btn_account_settings).performClick();
        Intent opened = AppHost.awaitStartedActivity(5000);
        assertEquals(AccountSettingsActivity.class.getName(), opened.getComponent().getClassName());

        Activity hub = AppHost.start(opened);
        // Gives the hub time to fill in the account before its texts are read; the first assert
        // argument prints every visible text if the e-mail is missing.
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(hub).toString(), AppHost.visibleTexts(hub).contains(JobRun.USER));

        hub.findViewById(R.id.row_change_email).performClick();
        Intent email = AppHost.awaitStartedActivity(2000);
        assertEquals(JobRun.USER, email.getStringExtra("CURRENT_EMAIL"));

        // The click goes to the switch inside the row, and the cloud flag is polled because the
        // update arrives asynchronously.
        switchOf(hub.findViewById(R.id.row_helpdesk)).performClick();
        assertTrue(Screen.await(() -> run.cloud().section("status").get("allowsHelpdesk").getAsBoolean()));

        switchOf(hub.findViewById(R.id.row_push_notifications)).performClick();
        // Read right after the click with no wait, so turning push off must take effect at once.
        assertFalse(M2Application.getAppComponent().getPushRegistrationManager().isPushEnabled());

        hub.findViewById(R.id.row_help).performClick();
        // The help link is taken from the application's queue of started activities instead of
        // being awaited.
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https", help.getData().getScheme());
        assertEquals("www.videocloud.example", help.getData().getHost());

        hub.findViewById(R.id.about_view).performClick();
        String version = hub.getString(R.string.AppVersion);
        // Passes when any text in the latest dialog starts with the AppVersion string followed by
        // " 1.0"; the rest of the version is not checked.
        assertTrue(showsTextStartingWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), version + " 1.0"));

        hub.findViewById(R.id.btn_logout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutDialog);
    }

    /**
     * Depth-first search that stops at the first TextView whose text starts with start; views that
     * are neither TextView nor ViewGroup yield false.
     */
    private static boolean showsTextStartingWith(View view, String start) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsTextStartingWith(((ViewGroup) view).getChildAt(i), start)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only the row's direct children and returns the first CompoundButton; a row without
     * one fails the test with an AssertionError, and a row that is not a ViewGroup fails the cast.
     */
    static CompoundButton switchOf(View row) {
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CompoundButton) {
                return (CompoundButton) group.getChildAt(i);
            }
        }
        throw new AssertionError("no switch in the row");
    }
}
