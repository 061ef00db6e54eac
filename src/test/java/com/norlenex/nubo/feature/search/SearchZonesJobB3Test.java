package com.norlenex.nubo.feature.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.data.search.SearchSuggestionDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;

import app.search.SearchSuggestion;
import host.AppHost;
import host.JobRun;
import host.Screens;

/** B3: the dashboard's search filters zones and cameras; submitted queries are kept in Room as suggestions. */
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
        assertTrue(texts.toString(), texts.contains("Home") && texts.contains("Garden"));
        assertFalse(texts.toString(), texts.contains("Front Door") || texts.contains("Office"));

        type(activity, "office");
        texts = AppHost.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("Office") && !texts.contains("Home"));

        type(activity, "cellar");
        assertTrue(AppHost.visibleTexts(activity).contains("No results"));
    }

    @Test
    public void b3SubmittedQueriesAreKeptAsSuggestionChips() throws Exception {
        Activity activity = Screens.openZonesDashboard();
        SearchViewWithSuggestions search = activity.findViewById(R.id.view_search);
        search.setSuggestionsEnabled(true); // as the feed tab sets it
        SearchView field = activity.findViewById(R.id.view_search_widget);
        for (String query : new String[]{"front", "garden", "front"}) {
            field.setQuery(query, true);
            AppHost.settle(800);
        }
        List<SearchSuggestion> stored = Executors.newSingleThreadExecutor()
                .submit(() -> SearchSuggestionDatabase.getInstance(activity).searchSuggestionDao().getAll()).get();
        assertEquals(2, stored.size());
        List<String> texts = AppHost.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("front") && texts.contains("garden"));
    }

    private static void type(Activity activity, String text) {
        EditText field = activity.findViewById(R.id.view_search_widget).findViewById(R.id.search_src_text);
        field.setText(text);
        AppHost.settle(1200);
    }
}
