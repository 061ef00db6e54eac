/*
 * Checks the screen that grants helpdesk access until an end time picked from a list. One test
 * taps the four-hour row and compares the expiration date stored in the cloud's status section
 * with the tap time. The other makes the cloud fail and expects a toast with the flag left off. In
 * both tests the screen must finish whether the grant succeeds or fails. The contains helper
 * matches a row by exact text anywhere in its view tree.
 */
package com.norlenex.nubo.feature.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.accountsettings.support.AllowSupportAccessWithEndTimeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import host.AppHost;
import host.JobRun;

/** A15: helpdesk access is granted until the end time picked from the list. */
@RunWith(RobolectricTestRunner.class)
public class AllowSupportAccessJobA15Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void a15PickedDurationIsSentAsTheEndTimeAndTheScreenCloses() throws Exception {
        Activity screen = AppHost.start(AllowSupportAccessWithEndTimeActivity.newIntent(RuntimeEnvironment.getApplication()));
        // Lets the RecyclerView lay out its rows; before that getChildCount can be zero.
        AppHost.settle(300);
        RecyclerView times = screen.findViewById(R.id.recycler_allow_support_access);
        // Stays null when no laid-out row shows the four-hour text, and the click then throws a
        // NullPointerException; only attached children are searched, and the last match wins.
        View fourHours = null;
        for (int i = 0; i < times.getChildCount(); i++) {
            if (contains(times.getChildAt(i), screen.getString(R.string.HelpdeskDuration4h))) {
                fourHours = times.getChildAt(i);
            }
        }
        // Taken just before the click, so endMs minus this value should be close to four hours.
        long before = System.currentTimeMillis();
        fourHours.performClick();
        AppHost.settle(1500);

        assertTrue(screen.isFinishing());
        assertTrue(run.cloud().section("status").get("allowsHelpdesk").getAsBoolean());
        String end = run.cloud().section("status").get("allowsHelpdeskExpirationDate").getAsString();
        // The pattern expects milliseconds and a numeric offset such as +0000; any other form
        // throws ParseException, which the test declares.
        long endMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(end).getTime();
        // Four hours is 4 * 3600 * 1000 = 14,400,000 ms; a 60,000 ms tolerance either way absorbs
        // the time between the click and the server's reply.
        assertEquals(4 * 3600 * 1000L, endMs - before, 60 * 1000L);
    }

    @Test
    public void a15RefusedGrantSaysSoAsTheScreenCloses() {
        Activity screen = AppHost.start(AllowSupportAccessWithEndTimeActivity.newIntent(RuntimeEnvironment.getApplication()));
        AppHost.settle(300);
        RecyclerView times = screen.findViewById(R.id.recycler_allow_support_access);
        // Set before the click so the grant request fails with 500, then set back to zero after
        // the settle.
        run.cloud().setServerError(500);
        times.getChildAt(0).performClick();
        AppHost.settle(1500);
        run.cloud().setServerError(0);

        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.SomethingWentWrong), ShadowToast.getTextOfLatestToast());
        // The flag is still false, so the failed request changed nothing in the cloud.
        assertFalse(run.cloud().section("status").get("allowsHelpdesk").getAsBoolean());
    }

    /**
     * contentEquals needs an exact match of the whole text, not a substring.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
