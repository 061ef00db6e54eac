/*
 * Checks two things the app needs to stay logged in. First, after the cloud expires its access
 * tokens, a request for the current user must still succeed with exactly one refresh_token grant.
 * Second, switching the shadowed active network to disconnected and back to connected must post
 * ConnectionState events on the process-wide EventBus. The test registers itself as a subscriber,
 * so each posted state lands in posted in arrival order.
 */
package com.norlenex.nubo.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlenex.nubo.application.M2Application;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import account.profile.UserProfile;

import app.client.core.data.event.ConnectionState;
import app.client.core.data.event.bus.EventBusHolder;
import host.AppHost;
import host.JobRun;

/** A17: a stale access token costs one refresh-token grant and the request is retried; connectivity changes are posted. */
@RunWith(RobolectricTestRunner.class)
public class StayLoggedInJobA17Test {

    private JobRun run;
    /**
     * onConnectionState fills this list. It may also hold states posted by an earlier test's app,
     * so the assertions only look for an Offline entry and at the last entry.
     */
    private final List<ConnectionState> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        // greenrobot's EventBus refuses to register a class with no @Subscribe method;
        // onConnectionState is this class's one.
        EventBusHolder.BUS.register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The test is unregistered before run.stop, so the shared bus no longer delivers to this
        // instance once the test ends.
        EventBusHolder.BUS.unregister(this);
        run.stop();
    }

    @Subscribe
    public void onConnectionState(ConnectionState state) {
        posted.add(state);
    }

    @Test
    public void a17ExpiredTokenIsRefreshedOnceAndTheRequestRetriedAndConnectivityIsPosted() {
        AppHost.settle(1000); // the start-up requests of the managers are answered
        // Expiring the tokens after the start-up requests have been answered makes the next
        // request the first one to meet a stale token.
        run.cloud().expireAccessTokens();
        AtomicReference<UserProfile> user = new AtomicReference<>();
        // The error callback is empty. A failed call leaves user null, and the getEmail call below
        // then fails the test with a NullPointerException.
        M2Application.getServerApi().getSessionStore().getCurrentUser().subscribe(user::set, e -> { });
        // The loop waits at most 10 s, settling in 50 ms steps so that responses and main-thread
        // work can run.
        long end = System.currentTimeMillis() + 10000;
        while (user.get() == null && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertEquals(JobRun.USER, user.get().getEmail());
        // Exactly one grant: refreshing more than once for the single retried request fails the
        // test.
        assertEquals(1, run.cloud().grantCount("refresh_token"));

        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The shadow reports whatever network info is set here, and the CONNECTIVITY_ACTION
        // broadcast that follows makes the app read it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle(200);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle(200);
        // the bus is the process's: what an earlier test's app still posts may come first
        int offline = posted.indexOf(ConnectionState.Offline);
        assertTrue(posted.toString(), offline >= 0);
        // The connected state is set and broadcast after the disconnected one, so Online must be
        // the last entry.
        assertEquals(ConnectionState.Online, posted.get(posted.size() - 1));
    }
}
