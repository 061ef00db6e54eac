/*
 * Exercises ServerUnavailableActivity while the cloud answers 503, which setUp also uses to route
 * there from the launcher. In one test the error is cleared while the screen retries, and the next
 * successful ping must route to the walkthrough. In the other, a 401 must stop the retries and
 * show the error text with the refresh button.
 */
package com.norlenex.nubo.feature.retryconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.walkthrough.WalkthroughActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.JobRun;

/** A9: the "server unavailable" screen pings the server with retries, then routes or shows the error. */
@RunWith(RobolectricTestRunner.class)
public class ServerUnavailableJobA9Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        run.cloud().setServerError(503);
        assertEquals(ServerUnavailableActivity.class.getName(), run.routeFromLauncher());
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void a9PingRetriesUntilTheServerAnswersThenRoutes() {
        AppHost.start(ServerUnavailableActivity.createIntent(RuntimeEnvironment.getApplication()));
        AppHost.settle(1000);
        run.cloud().setServerError(0);
        // the next ping of the retry loop (every 5 s) reaches the server
        assertEquals(WalkthroughActivity.class.getName(), AppHost.awaitStartedActivity(12000).getComponent().getClassName());
    }

    @Test
    public void a9RefusedPingShowsTheErrorAndTheRefreshButton() {
        // a 401 ends the retries at once
        run.cloud().setServerError(401);
        Activity screen = AppHost.start(ServerUnavailableActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The check runs after only 1 s, before any 5 s retry could happen, so the error must come
        // from the first ping.
        AppHost.settle(1000);
        assertTrue(AppHost.visibleTexts(screen).contains("Unable to establish connection with server"));
        assertTrue(screen.findViewById(R.id.layout_purple_button_view).isShown());
    }
}
