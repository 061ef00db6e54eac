package ui.events.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.data.model.events.CameraEvent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.download.EventDownloader;
import app.feed.ui.ActivityFeedFragment;
import ui.activity.feed.adapter.ActivityFeedAdapter;
import app.util2.StoragePaths;
import host.AppHost;
import host.JobRun;

/** C8: an event's clip is downloaded with progress and shared from the feed's event menu. */
@RunWith(RobolectricTestRunner.class)
public class EventClipActionsJobC8Test {

    private JobRun run;
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        run = new JobRun();
        run.logIn();
        run.routeFromLauncher();  // the app's start loads the cameras, as when a user opens it
        // the phone's shared storage holds its public folders, as on a device
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the feed tab as HomeActivity holds it, with the zone's id as its argument
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        ActivityFeedFragment feed = new ActivityFeedFragment();
        Bundle args = new Bundle();
        args.putLong("ZONE_ID", 11);
        feed.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /** The event's row in the feed, laid out as the screen shows it; null until the feed shows it. */
    private View row(long eventId) {
        RecyclerView list = host.findViewById(R.id.activity_feed_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder holder = list.findViewHolderForItemId(eventId);
        return holder == null ? null : holder.itemView;
    }

    /** Taps the row's "more" button and returns the event menu it opens. */
    private Dialog openMenu(long eventId) {
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            AppHost.settle(100);
            row = row(eventId);
        }
        assertNotNull("the feed shows event " + eventId, row);
        row.findViewById(R.id.more_view).performClick();
        AppHost.settle(100);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof EventMoreMenuDialog && menu.isShowing());
        return menu;
    }

    /** The event as the feed holds it. */
    private CameraEvent shown(long eventId) {
        RecyclerView list = host.findViewById(R.id.activity_feed_recycler_view);
        for (CameraEvent event : ((ActivityFeedAdapter) list.getAdapter()).getEvents()) {
            if (event.getEventId() == eventId) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void c8ClipIsDownloadedWithProgressThenShared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        openMenu(9001).findViewById(R.id.download_view).performClick();
        // the row shows the finished download once the downloader says so
        View complete = null;
        for (int i = 0; i < 100 && (complete == null || complete.getVisibility() != View.VISIBLE); i++) {
            AppHost.settle(100);
            complete = row(9001).findViewById(R.id.row_activity_feed_download_button_complete_view);
        }
        assertEquals(View.VISIBLE, complete.getVisibility());
        CameraEvent event = shown(9001);
        assertEquals(EventDownloader.DownloadStatus.Completed, event.getDownloadProgress().getStatus());

        // the clip is fetched from the event's stream url into the download folder, and the notification says so
        assertTrue(run.cloud().requests().contains("GET /rest/v2.3/events/9001"));
        assertTrue(run.cloud().requests().contains("GET /rest/v2.3/events/9001.mp4"));
        File clip = new File(StoragePaths.getDownloadDirectory(app), event.getRecordingFileName());
        byte[] shipped = Files.readAllBytes(Paths.get("stubs/device/testsrc-320x240-10fps.mp4"));
        assertEquals(shipped.length, clip.length());
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(9001);
        assertNotNull(done.contentIntent);

        // share offers the downloaded clip to other apps; the menu's delete row stays hidden (the app hides it)
        Dialog menu = openMenu(9001);
        assertEquals(View.GONE, menu.findViewById(R.id.delete_view).getVisibility());
        menu.findViewById(R.id.share_view).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
    }
}
