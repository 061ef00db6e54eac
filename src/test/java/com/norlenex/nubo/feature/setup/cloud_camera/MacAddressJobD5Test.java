/*
 * Adds a camera by MAC address through the wizard's hidden MAC mode, which is revealed by eight
 * taps on its header. openMacStep names the camera before the MAC step, and that step starts
 * CapturePortraitActivity for a result. The first test answers with a scan whose JSON holds the
 * MAC under dma and expects the camera in zone 12. The second types six octets, one of them not
 * hex, and expects the error text and an unchanged camera count.
 */
package com.norlenex.nubo.feature.setup.cloud_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.setup.cloud_camera.qr_scanner.CapturePortraitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import host.AppHost;
import host.JobRun;
import host.SetupHost;

/** D5: a camera is added by its MAC address, read from a QR code (or typed into the six fields). */
@RunWith(RobolectricTestRunner.class)
public class MacAddressJobD5Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        SetupHost.loadAccount();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void d5CameraAddedByTheMacOfItsQrCode() {
        Activity wizard = openMacStep("Shed");
        // Robolectric records the scanner launch instead of running it, so the test takes the
        // recorded intent and answers it itself.
        ShadowActivity.IntentForResult scan = shadowOf(wizard).getNextStartedActivityForResult();
        assertNotNull(scan);
        assertEquals(CapturePortraitActivity.class.getName(), scan.intent.getComponent().getClassName());

        // the phone's camera is the host's: the scanner's answer comes back as it would
        Intent result = new Intent().putExtra("SCAN_RESULT", "{\"dma\":\"00:1a:2b:3c:4d:96\"}");
        // Delivered with RESULT_OK against the same intent that was started, so the wizard matches
        // the result to its request.
        shadowOf(wizard).receiveResult(scan.intent, Activity.RESULT_OK, result);

        assertTrue(SetupHost.awaitText(wizard, "New cloud cam added", 10000));
        JsonObject added = run.cloud().camerasOfZone(12).stream()
                .filter(c -> c.get("name").getAsString().equals("Shed")).findFirst().orElse(null);
        assertNotNull(added);
        // The MAC read in lower case from the QR must reach the cloud upper-cased.
        assertEquals("00:1A:2B:3C:4D:96", added.get("ethMacAddress").getAsString());
    }

    @Test
    public void d5TypedMacWithNonHexDigitsIsRefusedWithoutARequest() {
        // Counted before the attempt so the final assertion shows that no camera was added.
        int cameras = run.cloud().cameras().size();
        Activity wizard = openMacStep("Shed");
        ViewGroup fields = wizard.findViewById(R.id.container_mac_address);
        String[] octets = {"00", "1A", "2B", "3C", "4D", "XY"};
        int octet = 0;
        // Only EditText children of the MAC container receive an octet, in child order, and other
        // children are skipped. Each field is focused before its text is set.
        for (int i = 0; i < fields.getChildCount(); i++) {
            if (fields.getChildAt(i) instanceof EditText) {
                fields.getChildAt(i).requestFocus();
                ((EditText) fields.getChildAt(i)).setText(octets[octet++]);
            }
        }
        ((LoadingButtonView) wizard.findViewById(R.id.btn_continue)).clickButton();
        // A 1 s settle gives any request time to reach the cloud before the error and the count
        // are checked.
        AppHost.settle(1000);
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.text_mac_address_error).getVisibility());
        assertEquals(cameras, run.cloud().cameras().size());
    }

    /** The hidden MAC mode (eight taps on its header), its instructions, the camera's name, then the MAC step. */
    private Activity openMacStep(String name) {
        Activity wizard = WizardCameraJobD2Test.open(run);
        for (int tap = 0; tap < 8; tap++) {
            wizard.findViewById(R.id.container_mac_parent).performClick();
        }
        wizard.findViewById(R.id.container_mac).performClick();
        AppHost.settle(200);
        wizard.findViewById(R.id.btn_user_steps_confirm).performClick();
        AppHost.settle(200);
        ((EditText) wizard.findViewById(R.id.et_camera_name)).setText(name);
        ((LoadingButtonView) wizard.findViewById(R.id.name_confirm)).clickButton();
        AppHost.settle(300);
        return wizard;
    }
}
