/*
 * Checks the walkthrough the launcher opens after login. Next moves the pager through its five
 * pages. On the last page Next reads Continue and Skip hides, and Continue or Skip starts
 * ZonesDashboardActivity. Each test gets a freshly logged-in JobRun, stopped afterwards.
 */
package com.norlenex.nubo.feature.walkthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import host.AppHost;
import host.JobRun;

/** A6: the walkthrough shown once after the first login: pages, next and skip, then the first screen. */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughJobA6Test {

    /**
     * Made anew in setUp for each test, so no login state carries over between tests.
     */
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
    public void a6NextThroughThePagesEndsInTheZonesDashboard() {
        Activity screen = openFromLauncher();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        TextView next = screen.findViewById(R.id.right_button);
        // Five pages: index 0, which shows on opening, plus the four titled pages that Next
        // reaches.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Next", next.getText().toString());
        assertEquals("Skip", ((TextView) screen.findViewById(R.id.left_button)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.left_button).getVisibility());

        String[] titles = {"Live view", "Timeline", "Touch 3D", "Rich push notifications"};
        // The page index starts at 1 because index 0 is already showing, so the third click should
        // land on index 3, "Touch 3D".
        for (int page = 1; page <= titles.length; page++) {
            String title = titles[page - 1];
            next.performClick();
            // Advances the main looper by 500 ms so the pager's page change completes before
            // getCurrentItem is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(page, pager.getCurrentItem());
            assertTrue(title + " in " + AppHost.visibleTexts(screen), AppHost.visibleTexts(screen).contains(title));
        }
        // On index 4, the last page, Skip becomes INVISIBLE rather than GONE, so it keeps its
        // space.
        assertEquals("Continue", next.getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.left_button).getVisibility());

        next.performClick();
        // awaitStartedActivity waits up to 5000 ms for the next started intent, and only its
        // target class is compared.
        assertEquals(ZonesDashboardActivity.class.getName(), AppHost.awaitStartedActivity(5000).getComponent().getClassName());
    }

    @Test
    public void a6SkipOpensTheZonesDashboardAtOnce() {
        Activity screen = openFromLauncher();
        screen.findViewById(R.id.left_button).performClick();
        assertEquals(ZonesDashboardActivity.class.getName(), AppHost.awaitStartedActivity(5000).getComponent().getClassName());
    }

    private Activity openFromLauncher() {
        // The launcher's route must lead to the walkthrough, which is then started directly and
        // settled for 300 ms before views are read.
        assertEquals(WalkthroughActivity.class.getName(), run.routeFromLauncher());
        Activity screen = AppHost.start(WalkthroughActivity.createIntent(RuntimeEnvironment.getApplication()));
        AppHost.settle(300);
        return screen;
    }
}
