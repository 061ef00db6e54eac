/*
 * Checks swipe-to-delete on the zones dashboard. setUp adds an empty zone named Garage to the
 * cloud before login, so the app loads it, and keeps its id. A swipe shows a Deleting message
 * while the zone still exists in the cloud. Moving the main looper 5 seconds ahead lets the
 * delayed delete run unless UNDO was pressed first. The test expects Office, zone 12, to be
 * refused with a dialog.
 */
package app.zone.dashboard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.camerasettings.Screen;

import host.AppHost;
import host.JobRun;
import host.Screens;

/** B2: an empty zone is swiped away and deleted unless undone; a zone with cameras refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ZoneSwipeDeleteJobB2Test {

    private JobRun run;
    /**
     * The id the cloud assigned to Garage, read from addZone's reply.
     */
    private long emptyZoneId;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        JsonObject zone = new JsonObject();
        zone.addProperty("name", "Garage");
        // Added before run.logIn(), so the zone is already in the cloud's data when the app loads
        // its zones.
        emptyZoneId = run.cloud().addZone(zone).get("zoneId").getAsLong();
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void b2SwipedEmptyZoneIsDeletedWhenNotUndone() {
        Activity activity = Screens.openZonesDashboard();
        Screens.swipeItem(activity, "Garage");
        assertTrue(AppHost.visibleTexts(activity).contains("Deleting Garage..."));
        // Right after the swipe the cloud still holds the zone, because the delete waits.
        assertNotNull(run.cloud().zone(emptyZoneId));

        // Idling the main looper 5 s lets the pending delete fire; Screen.await then polls until
        // the cloud drops the zone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Screen.await(() -> run.cloud().zone(emptyZoneId) == null));
        assertTrue(!AppHost.visibleTexts(activity).contains("Garage"));
    }

    @Test
    public void b2SwipeAmongSearchResultsDeletesTheZoneSwiped() {
        Activity activity = Screens.openZonesDashboard();
        EditText search = activity.findViewById(R.id.view_search_widget).findViewById(R.id.search_src_text);
        // The lowercase query still lists Garage, and settling for 1200 ms gives the search time
        // to filter.
        search.setText("garage");
        AppHost.settle(1200);
        Screens.swipeItem(activity, "Garage");
        assertTrue(AppHost.visibleTexts(activity).contains("Deleting Garage..."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Screen.await(() -> run.cloud().zone(emptyZoneId) == null));
        // Zone 11 must still exist: only the zone that was swiped is deleted.
        assertNotNull(run.cloud().zone(11));
    }

    @Test
    public void b2UndoKeepsTheZone() {
        Activity activity = Screens.openZonesDashboard();
        Screens.swipeItem(activity, "Garage");
        // UNDO is pressed before the looper moves ahead, so the pending delete never fires.
        Screens.click(activity, "UNDO");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppHost.settle(1000);
        assertNotNull(run.cloud().zone(emptyZoneId));
        assertTrue(AppHost.visibleTexts(activity).contains("Garage"));
    }

    @Test
    public void b2ZoneWithCamerasRefuses() {
        Activity activity = Screens.openZonesDashboard();
        Screens.swipeItem(activity, "Office");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppHost.settle(500);
        // The test takes zone 12 to be Office, and it must remain in the cloud.
        assertNotNull(run.cloud().zone(12));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.visibleTexts(activity).contains("Office"));
    }
}
