package app.feed.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.JobRun;

/** C7: the events feed of a zone fetches its cameras' events from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedJobC7Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        run = new JobRun();
        run.logIn();
        run.routeFromLauncher();  // the app's start loads the cameras, as when a user opens it
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void c7FeedShowsTheZonesEventsFromTheCloud() {
        // the feed tab as HomeActivity holds it, with the zone's id as its argument
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        ActivityFeedFragment feed = new ActivityFeedFragment();
        Bundle args = new Bundle();
        args.putLong("ZONE_ID", 11);
        feed.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        AppHost.settle(3000);
        assertTrue(run.cloud().requests().contains("GET /rest/v2.4/events"));
        assertNotNull(M2Application.getDatabaseHelper().getEvent(9001));
        assertNotNull(M2Application.getDatabaseHelper().getEvent(9003));
    }
}
