package com.norlenex.nubo.feature.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.time.Instant;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import com.brabevo.timeline.TimelineView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.summary.DailySummaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.AppHost;
import host.JobRun;

/** C6: the day timeline of a camera's recordings plays the recording at the chosen time. */
@RunWith(RobolectricTestRunner.class)
public class TimelineJobC6Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        run = new JobRun();
        run.logIn();
        run.routeFromLauncher();  // the app's start loads the cameras, as when a user opens it
        // the phone's H.264 decoder, as Robolectric plays it: frames pass through undecoded
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaCodecInfo.CodecProfileLevel baseline = new MediaCodecInfo.CodecProfileLevel();
        baseline.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        baseline.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        // The decoder advertises baseline profile at level 3.1 with a flexible YUV420 color
        // format, for the player's codec lookup to match.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(false).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{baseline})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // Input and output buffers are 64 * 1024 = 65536 bytes each, and the codec function copies
        // every input buffer to the output unchanged.
        ShadowMediaCodec.addDecoder("avc.decoder", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024,
                (in, out) -> out.put(in)));
    }

    /** Lets the clock run, so the player's own thread plays on. */
    private static void play(long millis) {
        // Runs in 100 ms steps, so play(200) runs twice (t = 0 and 100), moving the clock 200 ms
        // with 20 ms of real sleep; a value that is not a multiple of 100 rounds up to the next
        // 100.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than dropping it; the loop then keeps
                // running.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        // The event has meta state 0 and is recycled right after dispatch, so nothing may keep it.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void c6ChosenTimePlaysTheRecordingsChunksAndOpensTheSummary() {
        long at = Instant.parse("2024-05-01T08:15:00Z").toEpochMilli();
        long recordingEnd = Instant.parse("2024-05-01T08:15:30Z").toEpochMilli();
        Activity activity = AppHost.start(TimelineActivity.createIntentAtTimestamp(RuntimeEnvironment.getApplication(), 101, at));
        TextureView texture = activity.findViewById(R.id.texture_player);
        // The listener is called directly with a new SurfaceTexture at 320 by 240, which gives the
        // player a surface to draw on.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        AppHost.settle(2000);
        TimelineView timeline = activity.findViewById(R.id.timeline_view);
        // Up to 50 rounds of 200 ms, at most 10 seconds of looper time, until the cursor leaves
        // the start time.
        for (int i = 0; i < 50 && timeline.getCurrentTime() == at; i++) {
            play(200);
        }

        // the recording covering 08:15 is played from its chunks, and the cursor follows it to its end
        assertTrue(run.cloud().requests().contains("GET /rest/v2.3/cameras/101/recordings/7001/chunks"));
        assertTrue(run.cloud().requests().contains("GET /rest/v2.3/cameras/101/recordings/7001/chunks/5.mp4"));
        // The cursor must lie after 08:15:00 and no later than the recording's end at 08:15:30.
        assertTrue(timeline.getCurrentTime() > at && timeline.getCurrentTime() <= recordingEnd);

        // zoom in twice reaches the closest zoom
        activity.findViewById(R.id.btn_zoom_in).performClick();
        activity.findViewById(R.id.btn_zoom_in).performClick();
        // After two zoom-ins the zoom-in button is disabled, while zoom-out stays enabled.
        assertFalse(activity.findViewById(R.id.btn_zoom_in).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_zoom_out).isEnabled());

        activity.findViewById(R.id.btn_video_summary).performClick();
        Intent next = AppHost.awaitStartedActivity(2000);
        assertEquals(DailySummaryActivity.class.getName(), next.getComponent().getClassName());
        // The long extra is compared with the int 101, which is widened to a long.
        assertEquals(101, next.getLongExtra("CAMERA_ID", -1));
    }

    @Test
    @Config(qualifiers = "h2000dp")  // the layout stacks every control above the timeline
    public void c6ATapThatStopsAFlingChoosesTheTimeWhereItStopped() {
        long at = Instant.parse("2024-05-01T08:15:00Z").toEpochMilli();
        Activity activity = AppHost.start(TimelineActivity.createIntentAtTimestamp(RuntimeEnvironment.getApplication(), 101, at));
        AppHost.settle(2000);
        TimelineView timeline = activity.findViewById(R.id.timeline_view);
        String unavailable = activity.getString(R.string.EventRecordingUnavailable);
        // Touches land a tenth of the way across and 60 percent of the way down the timeline.
        float x = timeline.getWidth() / 10f;
        float y = timeline.getHeight() * 0.6f;

        // a quick drag down flings the timeline to later times, past the recording's end
        long t = SystemClock.uptimeMillis();
        touch(timeline, t, t, MotionEvent.ACTION_DOWN, x, y);
        // Five moves of 30 px, 10 ms apart, carry the finger 150 px in 50 ms, and the release at
        // 60 ms ends this fast drag.
        for (int i = 1; i <= 5; i++) {
            touch(timeline, t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 30);
        }
        touch(timeline, t, t + 60, MotionEvent.ACTION_UP, x, y + 150);
        // Right after the release, no unavailable message is shown yet, so the fling alone has
        // chosen no time.
        assertFalse(AppHost.visibleTexts(activity).contains(unavailable));

        // a tap stops the fling, and the time where it stopped is chosen: it has no recording
        touch(timeline, t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y);
        // The tap starts 100 ms after the drag began, with down and up 50 ms apart at the same
        // point.
        touch(timeline, t + 100, t + 150, MotionEvent.ACTION_UP, x, y);
        AppHost.settle(500);
        // After settling, the unavailable message shows that the time where the fling stopped was
        // chosen.
        assertTrue(AppHost.visibleTexts(activity).contains(unavailable));
    }
}
