package app.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.home.view.HomeActivity;
import com.norlenex.nubo.feature.timeline.TimelineActivity;

import java.time.Duration;
import java.time.Instant;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.AppHost;
import host.JobRun;
import host.Screens;

/** C7: the feed tab of a zone shows its cameras' events from the cloud; the filter narrows them; a tap opens the timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ActivityFeedJobC7Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        run.routeFromLauncher();  // the app's start loads the cameras, as when a user opens it
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /** Runs the main looper, the clock going on, until the condition holds, for at most 10 s. */
    private static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            AppHost.settle(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    /** The list row (or chip) under this view that shows this text. */
    private static View row(View within, String text) {
        View view = Screens.find(within, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void c7FeedTabShowsFiltersAndOpensTheZonesEvents() {
        Activity activity = AppHost.start(HomeActivity.createZoneTabIntent(RuntimeEnvironment.getApplication(),
                HomeActivity.TAB_FEED, 11, "Home"));
        RecyclerView list = activity.findViewById(R.id.activity_feed_recycler_view);
        assertTrue(await(() -> list.isShown() && list.getChildCount() == 3));
        // newest first: Garden's sound, then Front Door's person and motion events
        assertTrue(row(list, "Sound") == list.getChildAt(0) && row(list, "Garden") == list.getChildAt(0));
        assertTrue(row(list, "Person") == list.getChildAt(1) && row(list, "Motion") == list.getChildAt(2));
        // the person event's row shows the thumbnail the stand-in cloud served (its placeholder goes once loaded)
        View person = row(list, "Person");
        assertTrue(await(() -> person.findViewById(R.id.image_event_placeholder).getVisibility() == View.GONE));
        ImageView thumbnail = person.findViewById(R.id.image_event_snapshot);
        assertNotNull(((RoundedDrawable) thumbnail.getDrawable()).getSourceBitmap());
        // the camera's zone (Amsterdam) is not the phone's (UTC): the row names it as it was at the May event
        TextView zone = person.findViewById(R.id.text_event_timezone);
        assertTrue(zone.isShown());
        assertEquals("(CEST)", zone.getText().toString());

        // the filter panel: only Garden's camera
        activity.findViewById(R.id.ic_feed_filter).performClick();
        View panel = activity.findViewById(R.id.container_feed_filter);
        assertTrue(await(() -> panel.findViewById(R.id.recycler_cameras) != null
                && ((RecyclerView) panel.findViewById(R.id.recycler_cameras)).getChildCount() == 2));
        row(panel, "Garden").performClick();
        assertTrue(await(() -> list.isShown() && list.getChildCount() == 1));
        assertTrue(row(list, "Sound") == list.getChildAt(0));
        panel.findViewById(R.id.ic_close).performClick();
        assertTrue(await(() -> ((ViewGroup) panel).getChildCount() == 0));

        // a tap opens the timeline at the event
        row(list, "Sound").performClick();
        Intent next = AppHost.awaitStartedActivity(2000);
        assertEquals(TimelineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getLongExtra("CAMERA_ID", -1));
        assertEquals(Instant.parse("2024-05-01T10:45:00Z").toEpochMilli(), next.getLongExtra("Timestamp", -1));
    }

    @Test
    public void c7ASearchWithAsManyResultsAsTheLastShowsItsOwnEvents() {
        Activity activity = AppHost.start(HomeActivity.createZoneTabIntent(RuntimeEnvironment.getApplication(),
                HomeActivity.TAB_FEED, 11, "Home"));
        RecyclerView list = activity.findViewById(R.id.activity_feed_recycler_view);
        assertTrue(await(() -> list.isShown() && list.getChildCount() == 3));
        // each search matches one event: Garden's camera, then Front Door's person event
        View searchView = activity.findViewById(R.id.view_search_widget);
        searchView.findViewById(R.id.search_button).performClick();
        EditText search = searchView.findViewById(R.id.search_src_text);
        assertTrue(search.isShown());
        search.setText("garden");
        assertTrue(await(() -> list.getChildCount() == 1 && Screens.find(list, "Sound") != null));
        search.setText("person");
        assertTrue(await(() -> list.getChildCount() == 1 && Screens.find(list, "Person") != null));
    }

    @Test
    public void c7EventsOfOneTimeShowOnceAfterTheirCameraChangesElsewhere() {
        // Front Door's motion and person events happened at the same time
        run.cloud().set("events", JsonParser.parseString("""
                [{"eventId": 9001, "type": "vmdDetected", "timestamp": "2024-05-01T09:30:00.000Z", "duration": "12", "cameraId": 101, "accountId": 501},
                 {"eventId": 9002, "type": "personDetected", "timestamp": "2024-05-01T09:30:00.000Z", "duration": "20", "cameraId": 101, "accountId": 501},
                 {"eventId": 9003, "type": "audioDetected", "timestamp": "2024-05-01T10:45:00.000Z", "duration": "8", "cameraId": 102, "accountId": 501}]"""));
        Activity activity = AppHost.start(HomeActivity.createZoneTabIntent(RuntimeEnvironment.getApplication(),
                HomeActivity.TAB_FEED, 11, "Home"));
        RecyclerView list = activity.findViewById(R.id.activity_feed_recycler_view);
        assertTrue(await(() -> list.isShown() && list.getChildCount() == 3));

        // the camera's mode is changed on another phone: the app fetches the camera's events again
        assertTrue(await(() -> run.cloud().isSubscribed("cameras", "101", "mode")));
        run.cloud().setCameraMode(101, "disarmed");
        assertTrue(await(() -> Collections.frequency(run.cloud().requests(), "GET /rest/v2.4/events") == 2));
        AppHost.settle(1500);
        // each event still shows in one row
        assertEquals(3, list.getChildCount());
    }
}
