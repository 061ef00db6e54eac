/*
 * Drives the add-camera wizard's LAN search for cloud cameras. Two StandInCamera servers answer
 * the UPnP search, only the supported model is offered, and naming it adds the camera to zone 12
 * through the JobRun cloud. setUp logs in, loads the account, gives each camera a model and MAC,
 * marks Wi-Fi connected and starts the UPnP service. tearDown destroys that service before
 * stopping both cameras and the run. searchAndName takes a test up to the name confirmation; after
 * that, each test checks either the added camera with its plug-and-play request or the
 * full-account error.
 */
package com.norlenex.nubo.feature.setup.cloud_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.zenvalin.mobile_sdk.sniffer_client.upnp.SnifferUpnpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import device.DeviceRequest;
import device.StandInCamera;
import host.AppHost;
import host.JobRun;
import host.SetupHost;

/** D3: a cloud camera found on the LAN by UPnP is named and added (POST camera, plug-and-play, status poll). */
@RunWith(RobolectricTestRunner.class)
public class CameraSnifferJobD3Test {

    private JobRun run;
    private StandInCamera camera;
    private StandInCamera otherCamera;
    /**
     * The sniffer service that the search answers are fed into; it is destroyed in tearDown.
     */
    private ServiceController<SnifferUpnpService> upnp;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        SetupHost.loadAccount();
        camera = new StandInCamera();
        camera.start();
        camera.api().setModel("Norlenex", "NB-400", "NB-400");
        camera.api().setMac("00:1a:2b:3c:4d:99");
        // a camera of a cloud type outside the plug-and-play families
        otherCamera = new StandInCamera();
        otherCamera.start();
        otherCamera.api().setModel("Norlenex", "ND-200", "ND-200");
        otherCamera.api().setMac("00:1a:2b:3c:4d:98");
        SetupHost.wifiConnected();
        upnp = SetupHost.upnpService();
    }

    @After
    public void tearDown() throws Exception {
        upnp.destroy();
        camera.stop();
        otherCamera.stop();
        run.stop();
    }

    @Test
    public void d3SniffedCloudCameraIsAddedToTheZone() throws Exception {
        Activity wizard = searchAndName("Driveway");

        assertTrue(SetupHost.awaitText(wizard, "New cloud cam added", 10000));
        JsonObject added = run.cloud().camerasOfZone(12).stream()
                .filter(c -> c.get("name").getAsString().equals("Driveway")).findFirst().orElse(null);
        assertNotNull(added);
        // The MAC was set in lower case and must come back upper-cased in ethMacAddress.
        assertEquals(11, added.get("deviceTypeId").getAsInt());
        assertEquals("00:1A:2B:3C:4D:99", added.get("ethMacAddress").getAsString());
        // plug-and-play: the camera was told its cloud id and key
        DeviceRequest pnp = camera.getHttpRequests().stream()
                .filter(r -> r.path().equals("/cgi-bin/configManager.cgi")).findFirst().orElse(null);
        assertNotNull(pnp);
        assertEquals(added.get("cameraId").getAsString(), pnp.queryParameter("panasonic.Kind1.RID"));
        assertEquals("camera-key", pnp.queryParameter("panasonic.Kind1.RPassword"));
    }

    @Test
    public void d3FullAccountShowsItsErrorAndAddsNothing() throws Exception {
        // Limits the subscription to 3 camera slots. The camera count is taken before the attempt
        // so the last assertion can show that nothing was added.
        run.cloud().set("subscription.cameraSlots", 3);
        int cameras = run.cloud().cameras().size();
        Activity wizard = searchAndName("Driveway");

        assertTrue(SetupHost.awaitText(wizard, "Failed adding camera", 10000));
        // the message shows the error code the app derives for the full account
        assertTrue(AppHost.visibleTexts(wizard).toString(), AppHost.visibleTexts(wizard).toString().contains("(Error: 2.a.1.7.15a)"));
        assertEquals(cameras, run.cloud().cameras().size());
    }

    /** Opens the LAN search, lets both cameras answer it, taps the supported one and names it. */
    private Activity searchAndName(String name) throws Exception {
        // Picks cloud mode and confirms the user steps, which starts the LAN search.
        Activity wizard = WizardCameraJobD2Test.open(run);
        wizard.findViewById(R.id.container_cloud).performClick();
        AppHost.settle(200);
        wizard.findViewById(R.id.btn_user_steps_confirm).performClick();
        AppHost.settle(300);

        // The unsupported ND-200 answers first, so the list check below shows it is left out even
        // though its reply arrived earlier.
        SetupHost.answerSearch(upnp, otherCamera.api().searchResponse(otherCamera.httpBase() + "upnp_device_desc.xml"));
        SetupHost.answerSearch(upnp, camera.api().searchResponse(camera.httpBase() + "upnp_device_desc.xml"));
        // the sniffer reports what it found 3 s after it started
        assertTrue(SetupHost.awaitText(wizard, "Bullet Cloud Cam", 8000));
        List<String> texts = AppHost.visibleTexts(wizard);
        // Neither the other cloud type's label nor the ND-200 model may be listed.
        assertFalse(texts.toString(), texts.contains("Dome PTZ") || texts.contains("ND-200"));
        assertTrue(SetupHost.clickRow(wizard.getWindow().getDecorView(), "Bullet Cloud Cam"));
        AppHost.settle(300);

        ((EditText) wizard.findViewById(R.id.et_camera_name)).setText(name);
        ((LoadingButtonView) wizard.findViewById(R.id.name_confirm)).clickButton();
        return wizard;
    }
}
