package com.norlenex.nubo.feature.setup.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.home.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.norlenex.nubo.data.model.SupportedWizardModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlenex.nubo.feature.setup.cloud_camera.WizardCameraActivity;
import device.StandInCamera;
import host.AppHost;
import host.JobRun;

/** D9: a doorbell is set up through its Doorbell-xxx hotspot and added to the zone. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellWizardJobD9Test {

    private static final String HOTSPOT = "Doorbell-AB12CD";

    private JobRun run;
    private StandInCamera doorbell;
    private Application app;
    private ShadowWifiManager wifi;
    /**
     * Read only by await's timeout message, which casts it to the wizard, so it must hold the
     * wizard before any await runs.
     */
    private Activity shown;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        // Logs in before anything else, since the wizards below are started for an existing zone.
        run.logIn();
        doorbell = new StandInCamera();
        doorbell.start();
        app = RuntimeEnvironment.getApplication();
        // the doorbell's fixed address pointed at the stand-in
        app.getSharedPreferences("Server Configuration", Context.MODE_PRIVATE).edit()
                .putString("Doorbell Address", doorbell.httpBase()).commit();
        // With coarse location granted, the hotspot step goes past its permission check to the
        // location settings request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // Puts the phone on the home network without a broadcast, so the app can read it as the
        // current network while no change event is sent before a test starts.
        joinNetwork("StandInHome", false);
    }

    @After
    public void tearDown() throws Exception {
        doorbell.stop();
        run.stop();
    }

    @Test
    public void d9DoorbellJoinsTheHomeWifiThroughItsHotspotAndIsAdded() {
        Activity activity = AppHost.start(DoorbellWizardActivity.createIntent(app, 11));
        shown = activity;
        click(activity, R.id.btn_continue); // placement
        click(activity, R.id.btn_continue); // hotspot: permission granted, location settings asked
        // the location settings dialog answers OK
        ((DoorbellWizardActivity) activity).onActivityResult(144, Activity.RESULT_OK, null);
        // Lets the wizard act on the simulated settings result before any scan results are fed in.
        AppHost.settle(100);

        // the phone sees the doorbell's hotspot and joins it
        wifi.setScanResults(Collections.singletonList(scanResult(HOTSPOT)));
        // The scan broadcast is sent again on every poll, so a receiver registered after an
        // earlier send still gets one; polling ends once the hotspot appears among the configured
        // networks.
        await(() -> {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            AppHost.settle(100);
            return configured(HOTSPOT);
        });
        // The phone is reported as connected to the hotspot only after the wizard has configured
        // it, and the broadcast lets the wizard see the change.
        joinNetwork(HOTSPOT, true);

        // interfaces read: the connected screen, then the name and the doorbell's Wi-Fi scan
        await(() -> view(activity, R.id.btn_continue) != null && currentStep(activity) == 53);
        // The wait above needs both step index 53 and a continue button in that step's view before
        // this click.
        click(activity, R.id.btn_continue);
        ((EditText) view(activity, R.id.edit_name)).setText("Front door");
        click(activity, R.id.btn_continue);
        await(() -> {
            RecyclerView list = view(activity, R.id.recycler_wifi_list);
            if (list == null) {
                return false;
            }
            // The RecyclerView creates rows only during layout, so it is measured with spec 0
            // (unspecified) and laid out at 720 by 1280; getChildCount turns positive once rows
            // are bound.
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
            return list.getChildCount() > 0;
        });
        RecyclerView list = view(activity, R.id.recycler_wifi_list);
        // The first row is chosen; the later check that the doorbell's SSID is StandInHome shows
        // which network that row must be.
        list.getChildAt(0).performClick();
        AppHost.settle(100);
        ((EditText) view(activity, R.id.edit_password)).setText("home-password");
        click(activity, R.id.btn_continue);

        // the doorbell gets the home Wi-Fi; the phone leaves the hotspot for its own network
        await(() -> "StandInHome".equals(doorbell.api().getWlanConfig().get("SSID")));
        assertEquals("home-password", doorbell.api().getWlanConfig().get("Keys[0]"));
        // This time the move back to StandInHome is broadcast, and the wait that follows expects
        // step index 7 and a camera POST on the cloud.
        joinNetwork("StandInHome", true);

        await(() -> currentStep(activity) == 7);
        assertTrue(run.cloud().requests().contains("POST /rest/v2.3/cameras"));
        click(activity, R.id.btn_continue);
        // zone 11 has cameras: its home screen opens
        Intent next = AppHost.awaitStartedActivity(10000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11L, next.getLongExtra("ZONE_ID", -1));
    }

    @Test
    public void d9AddCameraOffersTheDoorbellAndOpensItsWizard() {
        // the cloud's wizard models, as the zone wizard hands them on (a doorbell category among them)
        List<SupportedWizardModel> models = new Gson().fromJson("[{\"category\":\"PlugNPlay\",\"details\":[]},"
                + "{\"category\":\"Nubo\",\"details\":[]},{\"category\":\"doorbell\",\"details\":[]}]",
                new TypeToken<List<SupportedWizardModel>>() {}.getType());
        // Zone id 11 goes in here and must come back as the ZONE_ID extra of the doorbell wizard's
        // intent.
        Activity wizard = AppHost.start(WizardCameraActivity.createIntent(app, models, 11));
        AppHost.settle(300);
        View option = wizard.findViewById(R.id.container_doorbell);
        assertEquals(View.VISIBLE, option.getVisibility());
        option.performClick();
        Intent next = AppHost.awaitStartedActivity(5000);
        assertEquals(DoorbellWizardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11L, next.getLongExtra("ZONE_ID", -1));
    }

    @Test
    public void d9SubscriptionWithoutTheDoorbellShowsNotSupportedAndScansNoHotspot() {
        run.cloud().set("deviceTypes", new Object[0]);
        Activity activity = AppHost.start(DoorbellWizardActivity.createIntent(app, 11));
        shown = activity;
        click(activity, R.id.btn_continue);
        click(activity, R.id.btn_continue);
        ((DoorbellWizardActivity) activity).onActivityResult(144, Activity.RESULT_OK, null);
        await(() -> currentStep(activity) == 100);
        // Settles another second and checks again, so the wizard is shown to stay at step index
        // 100 and not move on.
        AppHost.settle(1000);
        assertEquals(100, currentStep(activity));
        assertTrue(AppHost.visibleTexts(activity).toString(), AppHost.visibleTexts(activity).contains(
                "Your subscription does not support the Video Doorbell. Contact your reseller to upgrade your subscription."));
        assertTrue(doorbell.getHttpRequests().isEmpty());
    }

    // ---- helpers

    /** A view of the step on show (the step going out may still be in the container). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity activity, int id) {
        androidx.fragment.app.Fragment step = ((DoorbellWizardActivity) activity).getCurrentFragment();
        // Returns null when no fragment is current or its view is not yet created; the unchecked
        // cast means a wrong T fails only where the caller uses the view.
        return step == null || step.getView() == null ? null : (T) step.getView().findViewById(id);
    }

    private int currentStep(Activity activity) {
        // Gives -1 when no fragment is current, a value that no wait here asks for.
        return ((DoorbellWizardActivity) activity).getCurrentFragment() == null ? -1
                : ((DoorbellWizardActivity) activity).getCurrentFragment().getStepIndex();
    }

    private boolean configured(String ssid) {
        for (WifiConfiguration config : ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks()) {
            // WifiConfiguration holds SSIDs wrapped in double quotes, so the name is quoted before
            // comparing; an empty list gives false.
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return true;
            }
        }
        return false;
    }

    private void joinNetwork(String ssid, boolean broadcast) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // Masking the hash to its low 16 bits gives an id from 0 to 65535 that is never negative,
        // and the same SSID always gets the same id.
        shadowOf(info).setNetworkId(ssid.hashCode() & 0xFFFF);
        wifi.setConnectionInfo(info);
        // Without a broadcast, only the connection info changes, and the app sees it only when it
        // queries the WifiManager.
        if (broadcast) {
            Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // Reports a connected, available Wi-Fi network (TYPE_WIFI, subtype 0).
            changed.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(changed);
            AppHost.settle(100);
        }
    }

    private static ScanResult scanResult(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:01";
        // Capabilities of just [ESS] list no security scheme, so the hotspot scans as an open
        // network.
        result.capabilities = "[ESS]";
        return result;
    }

    private static void click(Activity activity, int id) {
        // Settling first lets a step that is still coming in finish, so view finds its button.
        AppHost.settle(100);
        View view = view(activity, id);
        // Fails with the visible texts when the step on show has no such view.
        assertNotNull(AppHost.visibleTexts(activity).toString(), view);
        if (view instanceof LoadingButtonView) {
            // the button a person taps is inside it
            view = view.findViewById(R.id.layout_purple_button_view);
        }
        view.performClick();
        AppHost.settle(100);
    }

    /**
     * The 20-second limit is wall-clock time, not looper time; the condition is checked before any
     * settle, so a condition already true returns at once, and each failed check settles another
     * 100 ms.
     */
    private void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out at step " + currentStep(shown) + " " + AppHost.visibleTexts(shown) + " " + doorbell.getHttpRequests());
            }
            AppHost.settle(100);
        }
    }
}
