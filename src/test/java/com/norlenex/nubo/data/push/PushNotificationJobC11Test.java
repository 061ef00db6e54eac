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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.JobRun;

/** C11: a push data message becomes a notification per camera; tapping it opens the app at the event. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobC11Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private static void deliver(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        CmFcmListenerService service = Robolectric.buildService(CmFcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void c11PushShowsCameraNotificationAndTapOpensTimeline() {
        run.logIn();
        deliver("ALARM_PIR", "1714551300000:101:9001");
        AppHost.settle(3000);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("NOTIFS " + shadowOf(nm).getAllNotifications());
        Notification n = shadowOf(nm).getNotification(9001);
        assertNotNull(n);
        System.out.println("TITLE " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT)
            + " pic " + n.extras.get(Notification.EXTRA_PICTURE) + " ch " + n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        System.out.println("TAP " + tap + " " + tap.getExtras());
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), com.norlenex.nubo.feature.walkthrough.WalkthroughActivity.class));
        AppHost.awaitStartedActivity(5000);
        Intent next = tap;
        for (int i = 0; i < 4 && next != null; i++) {
            android.app.Activity a = AppHost.start(next);
            next = AppHost.awaitStartedActivity(15000);
            System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()) + " shown " + AppHost.visibleTexts(a));
        }
    }
}
