/*
 * Checks three actions on the zone tab of HomeActivity, opened for zone 11 under the name Home.
 * Renaming through the name field's Done action must reach the cloud and the label above the tabs.
 * Tapping the Garden camera must start camera settings. Tapping the add-camera item must start the
 * zone wizard, carrying the zone id. The h2000dp qualifier makes the screen 2000dp tall. Each test
 * logs in a fresh JobRun and stops it afterwards.
 */
package app.settings.view;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.camerasettings.CameraSettingsActivity;
import com.norlenex.nubo.feature.home.view.HomeActivity;
import com.norlenex.nubo.feature.setup.zone.ZoneWizardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.norlenex.nubo.feature.camerasettings.Screen;

import host.AppHost;
import host.JobRun;
import host.Screens;

/** B7: the zone settings tab renames the zone, opens a camera's settings and adds a camera to the zone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ZoneSettingsTabJobB7Test {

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
    public void b7RenameZoneOpenCameraAndAddCamera() {
        // Of the arguments, only 11 is checked later, both as the cloud zone whose name changes
        // and as the ZONE_ID extra.
        Activity activity = AppHost.start(HomeActivity.createZoneTabIntent(RuntimeEnvironment.getApplication(), 2, 11, "Home"));
        AppHost.settle(3000);
        EditText name = activity.findViewById(R.id.zone_name_view);
        name.setText("Cottage");
        // Firing Done after setText is the step the test relies on to commit the new name.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Screen.await polls until the JSON of cloud zone 11 holds the new name.
        assertTrue(Screen.await(() -> "Cottage".equals(run.cloud().zone(11).get("name").getAsString())));
        // the zone label above the tabs follows the new name, as the field does
        assertTrue(Screen.await(() -> java.util.Collections.frequency(AppHost.visibleTexts(activity), "Cottage") == 2));

        Screens.clickItem(activity, "Garden");
        Intent camera = AppHost.awaitStartedActivity(3000);
        assertEquals(CameraSettingsActivity.class.getName(), camera.getComponent().getClassName());

        Screens.clickItem(activity, "Add new cloud cam");
        Intent add = AppHost.awaitStartedActivity(3000);
        assertEquals(ZoneWizardActivity.class.getName(), add.getComponent().getClassName());
        // -1 is returned when ZONE_ID is absent, so a missing extra fails this check.
        assertEquals(11L, add.getLongExtra("ZONE_ID", -1));
    }
}
