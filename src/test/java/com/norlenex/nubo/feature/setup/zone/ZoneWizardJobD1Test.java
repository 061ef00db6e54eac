package com.norlenex.nubo.feature.setup.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.AppHost;
import host.JobRun;
import host.SetupHost;

/** D1: the zone wizard names a new zone (POST zone), then fills it with chosen cameras (PATCH cameraIds). */
@RunWith(RobolectricTestRunner.class)
public class ZoneWizardJobD1Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        // The account is loaded only after login, as each test's wizard expects both.
        SetupHost.loadAccount();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void d1NameAZoneThenMoveAChosenCameraIntoIt() {
        // as the zones dashboard's "add zone" opens it
        Activity wizard = AppHost.start(ZoneWizardActivity.createIntentForMode(RuntimeEnvironment.getApplication(), 3));
        ((EditText) wizard.findViewById(R.id.field_name)).setText("Garage");
        ((LoadingButtonView) wizard.findViewById(R.id.btn_confirm)).clickButton();
        AppHost.settle(1000);
        // The new zone's id is resolved right after creation, so the dashboard intent's extra can
        // be compared with it at the end.
        long garage = zoneIdOf("Garage");

        wizard.findViewById(R.id.btn_select_camera).performClick();
        AppHost.settle(1000);
        // Lays out the wizard's views so the camera rows exist before clickInRow searches them;
        // its result is asserted, so a missing Front Door row fails here.
        SetupHost.layout(wizard);
        assertTrue(SetupHost.clickInRow(wizard.getWindow().getDecorView(), R.id.text_camera_name, "Front Door",
                R.id.view_thumbnail));
        wizard.findViewById(R.id.btn_next).performClick();
        AppHost.settle(300);
        assertTrue(AppHost.visibleTexts(wizard).contains("Front Door"));
        wizard.findViewById(R.id.btn_confirm).performClick();

        // Waits up to 10 seconds for the dashboard to be started.
        Intent next = AppHost.awaitStartedActivity(10000);
        assertNotNull(next);
        assertEquals(ZonesDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(garage, next.getLongExtra("ZONE_ID", -1));
        // Exactly one camera must now belong to the new zone on the cloud, and it must be Front
        // Door.
        assertEquals(1, run.cloud().camerasOfZone(garage).size());
        assertEquals("Front Door", run.cloud().camerasOfZone(garage).get(0).get("name").getAsString());
    }

    @Test
    public void d1ChoosingACameraStillEnablesNextAfterTheAppReturnsFromTheBackground() {
        // Built through a controller rather than AppHost.start, so the test can step the activity
        // through its lifecycle.
        ActivityController<ZoneWizardActivity> controller = Robolectric.buildActivity(ZoneWizardActivity.class,
                ZoneWizardActivity.createIntentForMode(RuntimeEnvironment.getApplication(), 3)).setup();
        Activity wizard = controller.get();
        ((EditText) wizard.findViewById(R.id.field_name)).setText("Garage");
        ((LoadingButtonView) wizard.findViewById(R.id.btn_confirm)).clickButton();
        AppHost.settle(1000);
        wizard.findViewById(R.id.btn_select_camera).performClick();
        AppHost.settle(1000);

        // the user leaves the app for a moment and comes back to the camera list
        controller.pause().stop().restart().start().resume();
        // After the stop and restart, settling lets the wizard finish resuming before the list is
        // laid out again.
        AppHost.settle(1000);
        SetupHost.layout(wizard);
        // Next stays disabled until a camera is chosen after the return, then must turn enabled.
        assertFalse(wizard.findViewById(R.id.btn_next).isEnabled());
        assertTrue(SetupHost.clickInRow(wizard.getWindow().getDecorView(), R.id.text_camera_name, "Front Door",
                R.id.view_thumbnail));
        assertTrue(wizard.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void d1ZoneNameOutOfBoundsOrWithSymbolsIsRefusedWithoutARequest() {
        Activity wizard = AppHost.start(ZoneWizardActivity.createIntentForMode(RuntimeEnvironment.getApplication(), 3));
        // The zone count taken here is the baseline that the end of the test compares with.
        int zones = run.cloud().zones().size();
        // "G" is one character, "Garage#1" holds a symbol, and the third name has 39 characters,
        // over the 32 its text states.
        for (String name : new String[]{"G", "Garage#1", "A name far longer than thirty-two chars"}) {
            ((EditText) wizard.findViewById(R.id.field_name)).setText(name);
            ((LoadingButtonView) wizard.findViewById(R.id.btn_confirm)).clickButton();
            AppHost.settle(300);
            // Each refused name must leave an error on the name container.
            assertNotNull(name, ((TextInputLayout) wizard.findViewById(R.id.container_name)).getError());
        }
        // An unchanged count shows that none of the three names created a zone.
        assertEquals(zones, run.cloud().zones().size());
    }

    private long zoneIdOf(String name) {
        for (JsonElement zone : run.cloud().zones()) {
            if (name.equals(zone.getAsJsonObject().get("name").getAsString())) {
                return zone.getAsJsonObject().get("zoneId").getAsLong();
            }
        }
        // Reached only when no zone has that name; with duplicate names, the first match in the
        // cloud's list wins.
        throw new AssertionError("no zone " + name);
    }
}
