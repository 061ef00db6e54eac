package com.norlenex.nubo.feature.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;
import android.widget.VideoView;

import com.brabevo.timeline.TimelineView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.timeline.TimelineActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util2.StoragePaths;
import host.AppHost;
import host.JobRun;

/** C9: the daily video summary is made in the cloud, followed to its MP4, then played, shared and saved. */
@RunWith(RobolectricTestRunner.class)
public class DailySummaryJobC9Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        run = new JobRun();
        run.logIn();
        run.routeFromLauncher();  // the app's start loads the cameras, as when a user opens it
        // the phone's shared storage holds its public folders, as on a device
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /** Opens the summary from the timeline's video-summary button at this time and waits for the outcome's title. */
    private static Activity summaryAt(String time, int outcome) {
        long at = Instant.parse(time).toEpochMilli();
        Activity timeline = AppHost.start(TimelineActivity.createIntentAtTimestamp(RuntimeEnvironment.getApplication(), 101, at));
        TimelineView day = timeline.findViewById(R.id.timeline_view);
        for (int i = 0; i < 50 && day.getCurrentTime() != at; i++) {
            AppHost.settle(100);
        }
        timeline.findViewById(R.id.btn_video_summary).performClick();
        Activity summary = AppHost.start(AppHost.awaitStartedActivity(2000));
        TextView title = summary.findViewById(R.id.message_title_view);
        for (int i = 0; i < 100 && !summary.getString(outcome).equals(title.getText().toString()); i++) {
            AppHost.settle(100);
        }
        return summary;
    }

    @Test
    public void c9SummaryIsFollowedToItsVideoThenPlayedSharedAndSaved() throws Exception {
        Activity summary = summaryAt("2024-05-01T08:15:00Z", R.string.YourSummaryIsReady);
        TextView title = summary.findViewById(R.id.message_title_view);

        // the job was asked for, followed to its end, and its video fetched
        assertTrue(run.cloud().requests().contains("POST /rest/v2.2/cameras/101/summary"));
        String jobFetch = run.cloud().requests().stream().filter(r -> r.startsWith("GET /rest/v2.1/cameras/101/jobs/"))
                .findFirst().orElse(null);
        assertTrue(jobFetch != null);
        String jobId = jobFetch.substring(jobFetch.lastIndexOf('/') + 1);
        assertTrue(run.cloud().requests().contains("GET /rest/v2.2/cameras/101/summary/" + jobId + ".mp4"));
        // made of the camera's events in the 24 hours up to the timeline's time
        assertEquals("[9001]", run.cloud().jobs(101).get(0).getAsJsonObject("jobDetails").get("eventIds").toString());
        assertEquals(summary.getString(R.string.YourSummaryIsReady), title.getText().toString());

        // play
        summary.findViewById(R.id.play_button).performClick();
        VideoView video = summary.findViewById(R.id.video_view);
        assertTrue(shadowOf(video).getVideoPath().endsWith(".mp4"));
        assertTrue(video.isPlaying());

        // share offers the video to other apps
        summary.findViewById(R.id.top_button).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // save keeps a copy in the phone's download folder
        summary.findViewById(R.id.bottom_button).performClick();
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            AppHost.settle(100);
        }
        assertEquals(summary.getString(R.string.SavedToDevice), ShadowToast.getTextOfLatestToast());
        File saved = new File(StoragePaths.getDownloadDirectory(summary), new File(shadowOf(video).getVideoPath()).getName());
        assertEquals(Files.size(Paths.get("stubs/device/testsrc-320x240-10fps.mp4")), saved.length());
    }

    @Test
    public void c9DayWithoutEventsEndsInNotEnoughEvents() {
        Activity summary = summaryAt("2024-04-29T12:00:00Z", R.string.NotEnoughSmartDetectionEvents);
        assertEquals(summary.getString(R.string.NotEnoughSmartDetectionEvents),
                ((TextView) summary.findViewById(R.id.message_title_view)).getText().toString());
        assertTrue(summary.findViewById(R.id.bottom_button).isShown());
        assertTrue(run.cloud().requests().stream().noneMatch(r -> r.endsWith(".mp4")));
    }
}
