package com.norlenex.nubo.feature.setup.cloud_camera;

import static org.junit.Assert.assertEquals;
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

import device.StandInCamera;
import host.AppHost;
import host.JobRun;
import host.SetupHost;

/** D4: a cloud camera is added by its IP address: the app probes its UPnP description, then adds it. */
@RunWith(RobolectricTestRunner.class)
public class InsertUrlJobD4Test {

    private JobRun run;
    private StandInCamera camera;
    private ServiceController<SnifferUpnpService> upnp;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        SetupHost.loadAccount();
        // on 1900, the last of the UPnP ports the app probes (nothing answers on 80 or 49152 here;
        // 49152 lies in the range the system hands out to other sockets, so a test can't count on it)
        camera = new StandInCamera(1900, 0);
        camera.start();
        camera.api().setModel("Norlenex", "NB-400", "NB-400");
        camera.api().setMac("00:1a:2b:3c:4d:97");
        SetupHost.wifiConnected();
        upnp = SetupHost.upnpService();
    }

    @After
    public void tearDown() throws Exception {
        if (upnp != null) upnp.destroy();
        camera.stop();
        run.stop();
    }

    @Test
    public void d4CameraAddedByItsIpAddress() {
        Activity wizard = openAddressStep();
        ((EditText) wizard.findViewById(R.id.edit_local_ip)).setText("127.0.0.1");
        ((LoadingButtonView) wizard.findViewById(R.id.btn_connect)).clickButton();
        // "Name cloud cam" appears only after the probe of the typed address has succeeded.
        assertTrue(SetupHost.awaitText(wizard, "Name cloud cam", 8000));
        ((EditText) wizard.findViewById(R.id.et_camera_name)).setText("Porch");
        ((LoadingButtonView) wizard.findViewById(R.id.name_confirm)).clickButton();

        assertTrue(SetupHost.awaitText(wizard, "New cloud cam added", 10000));
        JsonObject added = run.cloud().camerasOfZone(12).stream()
                .filter(c -> c.get("name").getAsString().equals("Porch")).findFirst().orElse(null);
        assertNotNull(added);
        assertEquals("00:1A:2B:3C:4D:97", added.get("ethMacAddress").getAsString());
        // Confirms that the description was actually fetched from this camera and not found some
        // other way.
        assertNotNull(camera.api().lastRequest("GET", "/upnp_device_desc.xml"));
    }

    @Test
    public void d4MalformedAddressIsRefusedWithoutAProbe() {
        Activity wizard = openAddressStep();
        // Tries an empty address, a name and a three-part address with an out-of-range part. After
        // each press of Connect the field must carry an error.
        for (String text : new String[]{"", "camera", "300.1.2"}) {
            EditText field = wizard.findViewById(R.id.edit_local_ip);
            field.setText(text);
            ((LoadingButtonView) wizard.findViewById(R.id.btn_connect)).clickButton();
            AppHost.settle(300);
            assertNotNull(text, field.getError());
        }
        // No description was requested for any of the three inputs, so the address is refused
        // before any probe.
        assertEquals(null, camera.api().lastRequest("GET", "/upnp_device_desc.xml"));
    }

    /** The mode list, the LAN search, "Cannot find my camera", then "add by IP". */
    private Activity openAddressStep() {
        // Each click is followed by a 200–300 ms settle so the next screen's views exist before
        // findViewById looks them up.
        Activity wizard = WizardCameraJobD2Test.open(run);
        wizard.findViewById(R.id.container_cloud).performClick();
        AppHost.settle(200);
        wizard.findViewById(R.id.btn_user_steps_confirm).performClick();
        AppHost.settle(300);
        wizard.findViewById(R.id.btn_sniffer_cant_find_camera).performClick();
        AppHost.settle(300);
        wizard.findViewById(R.id.btn_add_camera_info).performClick();
        AppHost.settle(300);
        return wizard;
    }
}
