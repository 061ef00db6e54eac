/*
 * Puts the app into the no-internet state and checks that it recovers. Pointing the server config
 * at a host name that does not resolve makes the launcher route to NoInternetConnectionActivity.
 * With no active network, its refresh button must open nothing. Pointing the app back at the run's
 * port and announcing a connected network must then route on to the walkthrough. setNetwork
 * changes what ConnectivityManager reports and broadcasts the change.
 */
package com.norlenex.nubo.feature.noconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.walkthrough.WalkthroughActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.server.config.ServerConfig;
import host.AppHost;
import host.JobRun;

/** A8: the "no internet" screen stays while the network is away, and routes once it is back. */
@RunWith(RobolectricTestRunner.class)
public class NoInternetJobA8Test {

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
    public void a8RefreshStaysOfflineAndTheOnlineEventRoutes() {
        run.logIn();
        Application app = RuntimeEnvironment.getApplication();
        // a host name that does not resolve, as on a phone without a network
        M2Application.getConfigHolder().setConfig(ServerConfig.create("cloud.offline", String.valueOf(run.port()),
                "", "", false));
        assertEquals(NoInternetConnectionActivity.class.getName(), run.routeFromLauncher());
        Activity screen = AppHost.start(NoInternetConnectionActivity.createIntent(app));
        setNetwork(false);

        screen.findViewById(R.id.layout_purple_button_view).performClick();
        // With the network still reported absent, three seconds must pass with no screen started.
        assertNull(AppHost.awaitStartedActivity(3000));

        // The config is restored before the online event, so the routing that the event sets off
        // reaches the server.
        AppHost.pointAppAt(run.port());
        setNetwork(true);
        assertEquals(WalkthroughActivity.class.getName(), AppHost.awaitStartedActivity(15000).getComponent().getClassName());
    }

    /** The phone's network comes or goes: Android updates its state and sends CONNECTIVITY_ACTION. */
    private static void setNetwork(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ConnectivityManager reports no connection. The connected
        // case is a Wi-Fi network in the CONNECTED state.
        shadowOf(manager).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The settle lets receivers of the broadcast run on the main looper.
        AppHost.settle(100);
    }
}
