/*
 * Feeds a doorbell data message to the app's messaging service and checks how the app rings. With
 * the app in the background it posts a call notification with Decline and Accept actions.
 * Accepting opens the ringing screen, which turns to landscape, asks the camera started in setUp
 * for live video and shows the live label. With an activity in the foreground the ringing screen
 * opens directly with no notification, and an unanswered call has an alarm that removes the
 * notification. setUp points the cloud at that camera before logging in; tearDown stops the
 * camera, then the run.
 */
package com.norlenex.nubo.feature.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.norlenex.nubo.R;
import com.norlenex.nubo.data.push.CmFcmListenerService;
import com.norlenex.nubo.feature.walkthrough.WalkthroughActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import d.m.a.i.liveplayer.ui.LivePlayDialogJobC1Test;
import device.StandInCamera;
import host.AppHost;
import host.JobRun;

/** C10: a doorbell push rings: a call notification (or the ringing screen in the foreground); accepting plays live. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellRingingJobC10Test {

    /**
     * The id, 726, under which the tests look up the call notification; the lookup gives null once
     * the notification is gone.
     */
    private static final int CALL_NOTIFICATION_ID = 101 + 625;

    private JobRun run;
    private StandInCamera camera;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        camera = new StandInCamera();
        camera.start();
        // Gives the cloud this camera's host and plain port, so the live request asserted later
        // reaches it.
        run.cloud().setCameraHost(StandInCamera.HOST, camera.getPorts().plain);
        LivePlayDialogJobC1Test.installPassThroughDecoder();
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        camera.stop();
        run.stop();
    }

    /** Hands the data message to the app's messaging service, as Firebase does when a push arrives. */
    private static void push(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        // Builds and creates a new service for each push and calls onMessageReceived on the test
        // thread; the 1.5 s settle lets the work it starts finish before the caller checks.
        Robolectric.buildService(CmFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        AppHost.settle(1500);
    }

    private Notification callNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(CALL_NOTIFICATION_ID);
    }

    @Test
    public void c10DoorbellPushRingsAndAcceptPlaysLiveFromTheDoorbell() throws Exception {
        push("ALARM_DOORBELL", "1714551300000:101:9001");

        Notification call = callNotification();
        assertNotNull(call);
        assertEquals("calls.channel.id", call.getChannelId());
        assertEquals("Front Door", call.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.Decline), call.actions[0].title.toString());
        assertEquals(app.getString(R.string.Accept), call.actions[1].title.toString());

        // Fires the Accept action's PendingIntent. The activity it starts is only recorded on the
        // application's shadow, so the test reads the intent and builds the activity itself.
        call.actions[1].actionIntent.send();
        AppHost.settle(200);
        Intent accepted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DoorbellRingingActivity.class.getName(), accepted.getComponent().getClassName());

        ActivityController<DoorbellRingingActivity> screen =
                Robolectric.buildActivity(DoorbellRingingActivity.class, accepted).setup();
        DoorbellRingingActivity activity = screen.get();
        // the call notification goes; the call turns the phone to landscape and shows the call controls
        assertNull(callNotification());
        // Robolectric does not rotate on a requested orientation, so the test applies a landscape
        // configuration itself before checking that the answer button is gone.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);
        AppHost.settle(200);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_answer).getVisibility());

        // the player's surface comes up and the call's live stream is asked of the doorbell
        TextureView player = activity.findViewById(R.id.texture_player);
        // Calls the surface callback by hand with a 320 by 240 texture, since no real surface is
        // created.
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 320, 240);
        // Polls for up to 15 s for the first RTSP request; the assertions after the loop report
        // the failure if it never came.
        long end = System.currentTimeMillis() + 15000;
        while (camera.getRtspRequests().isEmpty() && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertFalse(camera.getRtspRequests().isEmpty());
        assertTrue(camera.getRtspRequests().get(0).uri.startsWith("/cameras/101/live"));
        end = System.currentTimeMillis() + 15000;
        while (!activity.findViewById(R.id.text_live_label).isShown() && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertTrue(activity.findViewById(R.id.text_live_label).isShown());

        // the user hangs up: the screen closes, and no thread of the app fails afterwards (on a phone that kills it)
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Collects every uncaught exception on any thread instead of letting the old handler deal
        // with it; the finally block puts the earlier handler back even when an assertion fails.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            activity.findViewById(R.id.btn_decline).performClick();
            assertTrue(activity.isFinishing());
            // Decline only finishes the activity, so the controller drives pause, stop and
            // destroy. The 3 s settle leaves time for any thread still ending the stream to fail.
            screen.pause().stop().destroy();
            AppHost.settle(3000);
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void c10DoorbellPushInTheForegroundOpensTheRingingScreen() {
        // A running walkthrough screen puts the app in the foreground. Clearing the started
        // activities drops that start, so the next started activity read after the push is the
        // ringing screen.
        AppHost.start(new Intent(app, WalkthroughActivity.class));
        AppHost.settle(500);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        push("ALARM_DOORBELL", "1714551300000:101:9001");

        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DoorbellRingingActivity.class.getName(), ringing.getComponent().getClassName());
        assertNull(callNotification());
        ActivityController<DoorbellRingingActivity> screen = Robolectric.buildActivity(DoorbellRingingActivity.class, ringing).setup();
        DoorbellRingingActivity activity = screen.get();
        assertEquals("Android alarm doorbell: Front Door", AppHost.visibleTexts(activity).get(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_answer).getVisibility());

        // the user leaves the ringing screen for a moment and comes back to it
        screen.pause().stop().start().resume();
        AppHost.settle(200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_answer).getVisibility());
    }

    @Test
    public void c10UnansweredCallEndsAfterThirtySeconds() throws Exception {
        // Taken before the push, so an alarm set exactly 30000 ms after pushedAt gives a
        // difference of 30000 and passes.
        long pushedAt = System.currentTimeMillis();
        push("ALARM_DOORBELL", "1714551300000:101:9001");
        assertNotNull(callNotification());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm timeout = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(timeout.getTriggerAtMs() - pushedAt >= 30000);
        // Sends the alarm's PendingIntent directly, as the alarm going off would; the notification
        // must then be gone.
        timeout.operation.send();
        AppHost.settle(200);
        assertNull(callNotification());
    }
}
