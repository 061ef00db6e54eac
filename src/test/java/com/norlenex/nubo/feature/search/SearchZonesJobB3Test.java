/*
 * Checks two searches. On the zones dashboard, typed text filters by zone and camera names: a zone
 * stays when one of its cameras matches, and "No results" shows when nothing does. On a zone's
 * feed tab, submitted queries are stored in the Room suggestions table without duplicates and
 * shown as chips. type sets the search text and gives the filter time to apply.
 */
package com.norlenex.nubo.feature.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.data.search.SearchSuggestionDatabase;
import com.norlenex.nubo.feature.home.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

import app.search.SearchSuggestion;
import host.AppHost;
import host.JobRun;
import host.Screens;

/** B3: the dashboard's search filters zones and cameras; the feed tab's search keeps submitted queries in Room as suggestions. */
@RunWith(RobolectricTestRunner.class)
public class SearchZonesJobB3Test {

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
    public void b3SearchFiltersZonesAndCameras() {
        Activity activity = Screens.openZonesDashboard();
        type(activity, "gard");
        List<String> texts = AppHost.visibleTexts(activity);
        // "gard" matches the Garden camera, so its zone Home stays, while Front Door and Office
        // drop out.
        assertTrue(texts.toString(), texts.contains("Home") && texts.contains("Garden"));
        assertFalse(texts.toString(), texts.contains("Front Door") || texts.contains("Office"));

        type(activity, "office");
        texts = AppHost.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("Office") && !texts.contains("Home"));

        type(activity, "cellar");
        assertTrue(AppHost.visibleTexts(activity).contains("No results"));
    }

    @Test
    public void b3FeedSearchKeepsSubmittedQueriesAsSuggestionChips() throws Exception {
        // the zone's feed tab, whose search keeps its history
        Activity activity = AppHost.start(HomeActivity.createZoneTabIntent(RuntimeEnvironment.getApplication(),
                HomeActivity.TAB_FEED, 11, "Home"));
        AppHost.settle(2000);
        View feed = activity.findViewById(R.id.activity_feed_root_view);
        SearchView field = feed.findViewById(R.id.view_search).findViewById(R.id.view_search_widget);
        View chips = feed.findViewById(R.id.recycler_search_suggestions);
        // the feed shows its search once its events are in, and the search sets up its chips once laid out: the user
        // types when the field shows (the feed keeps a screen hidden while a search runs)
        for (int i = 0; i < 50 && !(field.isShown() && ((androidx.recyclerview.widget.RecyclerView) chips).getAdapter() != null); i++) {
            AppHost.settle(100);
        }
        // "front" is submitted twice, so a stored count of two proves repeats are not kept twice.
        for (String query : new String[]{"front", "garden", "front"}) {
            field.setQuery(query, true);
            AppHost.settle(800);
        }
        // The DAO is read on a separate thread, since Room refuses queries on the main thread by
        // default.
        List<SearchSuggestion> stored = Executors.newSingleThreadExecutor()
                .submit(() -> SearchSuggestionDatabase.getInstance(activity).searchSuggestionDao().getAll()).get();
        assertEquals(2, stored.size());
        // The chips can appear after the rows are stored, so this waits up to 5 s for both texts.
        for (int i = 0; i < 50 && (Screens.find(chips, "front") == null || Screens.find(chips, "garden") == null); i++) {
            AppHost.settle(100);
        }
        assertTrue(Screens.find(chips, "front") != null && Screens.find(chips, "garden") != null);
    }

    private static void type(Activity activity, String text) {
        EditText field = activity.findViewById(R.id.view_search_widget).findViewById(R.id.search_src_text);
        field.setText(text);
        // The 1200 ms settle gives the list time to apply the filter before the visible texts are
        // read.
        AppHost.settle(1200);
    }
}
