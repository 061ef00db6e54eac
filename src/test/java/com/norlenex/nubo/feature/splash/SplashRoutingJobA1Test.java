package com.norlenex.nubo.feature.splash;

import static org.junit.Assert.assertEquals;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.nocameralinked.NoCameraLinkedActivity;
import com.norlenex.nubo.feature.noconnection.NoInternetConnectionActivity;
import com.norlenex.nubo.feature.retryconnection.ServerUnavailableActivity;
import com.norlenex.nubo.feature.walkthrough.WalkthroughActivity;
import com.norlenex.nubo.feature.welcome.WelcomeActivity;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.server.config.ServerConfig;
import host.AppHost;
import host.JobRun;

/** A1: the launcher's splash screen routes by login, zones, network and server state. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingJobA1Test {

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
    public void a1LoggedOutOpensWelcome() {
        assertEquals(WelcomeActivity.class.getName(), run.routeFromLauncher());
    }

    @Test
    public void a1LoggedInWithZonesOpensTheWalkthroughOnceThenTheZonesDashboard() {
        run.logIn();
        assertEquals(WalkthroughActivity.class.getName(), run.routeFromLauncher());
        // Starting the walkthrough once is what turns the next launch toward the zones dashboard.
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WalkthroughActivity.class));
        assertEquals(ZonesDashboardActivity.class.getName(), run.routeFromLauncher());
    }

    @Test
    public void a1LoggedInWithoutZonesOpensNoCameraLinked() {
        run.cloud().setNoZones(true);
        run.logIn();
        assertEquals(NoCameraLinkedActivity.class.getName(), run.routeFromLauncher());
    }

    @Test
    public void a1ServerErrorOpensServerUnavailable() {
        run.logIn();
        // The 503 is set after login, so routing runs into it with a valid session.
        run.cloud().setServerError(503);
        assertEquals(ServerUnavailableActivity.class.getName(), run.routeFromLauncher());
    }

    @Test
    public void a1NoNetworkOpensNoInternet() {
        // a host name that does not resolve, as on a phone without a network
        M2Application.getConfigHolder().setConfig(ServerConfig.create("cloud.offline", String.valueOf(run.port()),
                "", "", false));
        assertEquals(NoInternetConnectionActivity.class.getName(), run.routeFromLauncher());
    }
}
