/*
 * Adds a Nubo camera by the lite route, with no StandInCamera and no hotspot: choose the EU model,
 * enter a name, type the MAC field by field, and continue. The test then checks the name, zone 12,
 * device type 22 and MAC of the last camera the cloud received.
 */
package com.norlenex.nubo.feature.wizardnubo;

import static com.norlenex.nubo.feature.wizardnubo.NuboWizardHost.await;
import static com.norlenex.nubo.feature.wizardnubo.NuboWizardHost.click;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norlenex.nubo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.setup.success.SuccessFragment;
import app.setup.wizard.MacAddressFragment;
import host.AppHost;
import host.JobRun;
import setup.name.NameEntryFragment;

/** D7: the lite route, a Nubo camera added by model region, name and MAC, with no hotspot. */
@RunWith(RobolectricTestRunner.class)
public class WizardNuboLiteJobD7Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        // Only HOME is visible, so nothing in this route can find a camera hotspot.
        NuboWizardHost.phoneOnHomeWifi(NuboWizardHost.HOME);
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void d7LiteModelRegionNameAndMacAddTheCamera() {
        // A camera id of -1 with troubleshoot off opens the start screen for a new camera, as in
        // walkToNetworkList.
        Activity wizard = NuboWizardHost.openWizard(12, -1, false);
        click(wizard, R.id.btn_lite_path);
        await(wizard, ModelSelectFragment.class, 2000);
        click(wizard, R.id.button_model_eu);
        await(wizard, NameEntryFragment.class, 10000);
        ((EditText) wizard.findViewById(R.id.name_edit_text)).setText("Porch");
        click(wizard, R.id.continue_button);
        await(wizard, MacAddressFragment.class, 2000);
        // the QR scanner opened at once; the user closes it and types the MAC printed on the camera
        ViewGroup fields = wizard.findViewById(R.id.container_mac_address);
        String[] octets = {"00", "1A", "2B", "3C", "4D", "7F"};
        // i walks every child of the container, while field counts only the EditTexts, so any
        // separator views between the fields are skipped; six fields take "00" through "7F" in
        // order.
        for (int i = 0, field = 0; i < fields.getChildCount(); i++) {
            if (fields.getChildAt(i) instanceof EditText) {
                // Each field is focused before text is set, as when a user moves between the
                // fields.
                fields.getChildAt(i).requestFocus();
                ((EditText) fields.getChildAt(i)).setText(octets[field++]);
            }
        }
        click(wizard, R.id.btn_continue);
        await(wizard, SuccessFragment.class, 20000);

        JsonObject added = run.cloud().cameras().get(run.cloud().cameras().size() - 1);
        assertEquals("Porch", added.get("name").getAsString());
        assertEquals(12, added.get("zoneId").getAsLong());
        assertEquals(22, added.get("deviceTypeId").getAsInt()); // the EU model's type
        // Colons are removed and the text upper-cased, so "00:1a:2b:3c:4d:7f" and "001A2B3C4D7F"
        // both match.
        assertEquals("001A2B3C4D7F", added.get("ethMacAddress").getAsString().replace(":", "").toUpperCase());
    }
}
