/*
 * Tests the personal details screen. It loads the details from the server and checks the country
 * and company fields. It then picks the first country in the picker list, edits the first name and
 * saves. The user's first name and the details' country travel in separate requests, so each is
 * polled in the cloud separately. firstText reads a row's label so that the picked country can be
 * found again on screen and in the cloud.
 */
package com.norlenex.nubo.feature.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.accountsettings.details.UserDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norlenex.nubo.feature.camerasettings.Screen;

import host.AppHost;
import host.JobRun;

/** A14: personal details are loaded from the server, the country is picked from the list, Save sends them. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailsJobA14Test {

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
    public void a14DetailsAreShownAndSavedWithThePickedCountry() {
        Activity screen = AppHost.start(UserDetailsActivity.newIntent(RuntimeEnvironment.getApplication()));
        // Gives the details time to arrive from the server before the texts are read.
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("Netherlands"));
        // the company line is drawn in its field, not scrolled out of it
        EditText company = screen.findViewById(R.id.row_company_name).findViewById(R.id.edit_field);
        assertEquals("Example Company", company.getText().toString());
        // A height above zero means the field was laid out, and a scrollY of zero means its text
        // is not scrolled.
        assertTrue(company.getHeight() > 0 && company.getScrollY() == 0);

        // Tapping the country row opens the picker list in the same activity.
        screen.findViewById(R.id.row_country).performClick();
        AppHost.settle(500);
        RecyclerView countries = screen.findViewById(R.id.recycler_countries);
        // Scrolling to the top makes the first attached child the first entry in the list.
        countries.scrollToPosition(0);
        AppHost.settle(200);
        View first = countries.getChildAt(0);
        // The country name is the first non-empty text in that entry.
        String name = firstText(first);
        first.performClick();
        // The pick is applied asynchronously, so the form is polled until it shows the name.
        assertTrue(Screen.await(() -> AppHost.visibleTexts(screen).contains(name)));

        // The form fragment is found by tag so that only its own fields and Save button are used.
        View form = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("UserDetailsFragment").getView();
        ((EditText) form.findViewById(R.id.row_first_name).findViewById(R.id.edit_field)).setText("Anna");
        host.Screens.find(form, "Save").performClick();
        assertTrue(Screen.await(() -> "Anna".equals(run.cloud().section("user").get("firstName").getAsString())));
        // the details go in their own request, which may land after the user's
        assertTrue(Screen.await(() -> name.equals(new java.util.Locale("",
                run.cloud().section("details").get("country").getAsString()).getDisplayCountry())));
    }

    /**
     * Depth-first search that returns the first TextView with non-empty text; empty labels are
     * skipped, and null comes back when there is none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
