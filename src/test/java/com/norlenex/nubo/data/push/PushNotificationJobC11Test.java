package com.norlenex.nubo.data.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.home.view.HomeActivity;
import com.norlenex.nubo.feature.splash.SplashActivity;
import com.norlenex.nubo.feature.timeline.TimelineActivity;
import com.norlenex.nubo.feature.walkthrough.WalkthroughActivity;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.JobRun;

/** C11: a push data message becomes a notification per camera with the event's snapshot; a tap opens its timeline. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobC11Test {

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
    public void c11PushShowsTheCameraNotificationWithSnapshotAndTapOpensTheEventTimeline() {
        // the walkthrough was seen once, as on any phone past its first start; then the app went to the background
        Robolectric.buildActivity(WalkthroughActivity.class).setup().pause().stop().destroy();
        // the event types the app read from the cloud on the way
        long end = System.currentTimeMillis() + 10000;
        while (!M2Application.getEventManager().getEntries().containsKey("pirDetected")
                && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Firebase hands the data message to the app's messaging service
        Bundle data = new Bundle();
        data.putString("ALARM_PIR", "1714551300000:101:9001");
        Robolectric.buildService(CmFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        end = System.currentTimeMillis() + 10000;
        Notification shown = null;
        while (System.currentTimeMillis() < end
                && ((shown = shadowOf(notifications).getNotification(9001)) == null
                || shown.extras.get(Notification.EXTRA_PICTURE) == null)) {
            AppHost.settle(50);
        }

        assertNotNull(shown);
        assertEquals("camera.channel.id.101", shown.getChannelId());
        assertEquals("Front Door", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Heat", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the snapshot from the cloud's event image
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));

        // the tap starts the app at its splash, which goes through the dashboard to home and the event's timeline
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        AppHost.start(tap);
        Intent dashboard = AppHost.awaitStartedActivity(20000);
        assertEquals(ZonesDashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        AppHost.start(dashboard);
        Intent home = AppHost.awaitStartedActivity(20000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).create().start().resume();
        Intent timeline = AppHost.awaitStartedActivity(5000);
        assertEquals(TimelineActivity.class.getName(), timeline.getComponent().getClassName());
        assertEquals(101L, timeline.getLongExtra("CAMERA_ID", -1));
    }
}
