package com.norlenex.nubo.feature.wizardnubo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import app.setup.location.LocationFragment;
import app.setup.prepare.PrepareFragment;
import app.setup.progress.ProgressFragment;
import app.wifi.list.WifiListFragment;
import d.m.a.i.c0.wizard.accesspoints.AccessPointListFragment;
import host.AppHost;
import setup.name.NameEntryFragment;

/**
 * The phone around the Nubo wizard: its Wi-Fi (Robolectric's WifiManager and ConnectivityManager shadows) seeing and
 * joining the camera's hotspot, the camera's address setting pointed at the stand-in camera, and waits for the wizard's
 * screens.
 */
final class NuboWizardHost {

    static final String HOTSPOT = "NUBO_0A1B2C";
    static final String HOME = "HomeNet";

    private NuboWizardHost() {}

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's camera address setting, pointed at the stand-in camera's TLS port. */
    static void pointCameraAt(String httpsBase) {
        app().getSharedPreferences("Server Configuration", Context.MODE_PRIVATE).edit()
                .putString("Camera Address", httpsBase).commit();
    }

    /** The phone on its home Wi-Fi, with location permission, seeing the given networks. */
    static void phoneOnHomeWifi(String... visible) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : visible) {
            results.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "", -50, 2412));
        }
        shadowOf(wifi()).setScanResults(results);
        // the phone's Wi-Fi network, made under this test's shadows (ShadowNetworkResolver where the test asks for it)
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : connectivity.getAllNetworks()) {
            NetworkInfo info = connectivity.getNetworkInfo(network);
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                shadowOf(connectivity).removeNetwork(network);
            }
        }
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(7), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        join(HOME, false);
    }

    /** The scan the app started has finished. */
    static void deliverScan() {
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        AppHost.settle(100);
    }

    /** The phone has joined the network (hotspot or home) and says so. */
    static void join(String ssid, boolean broadcast) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(ssid.equals(HOME) ? 1 : 2);
        shadowOf(wifi()).setConnectionInfo(info);
        if (broadcast) {
            NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo));
            AppHost.settle(100);
        }
    }

    /** The wizard as the app opens it (WizardLaunchParams.launch from the caller's screen). */
    static Activity openWizard(long zoneId, long cameraId, boolean troubleshoot) {
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        return AppHost.start(new d.m.a.i.c0.troubleshoot.WizardLaunchParams(zoneId, cameraId, troubleshoot).createIntent(caller));
    }

    /**
     * The location step: the permission is granted; Google Play services, which this machine lacks, would show its
     * location-settings dialog, and the user turns location on (the dialog's result reaches the activity as 144, OK).
     */
    static void allowLocation(Activity wizard) {
        click(wizard, R.id.continue_button);
        AppHost.settle(200);
        ((WizardNuboActivity) wizard).onActivityResult(app.setup.location.LocationFragment.REQUEST_RESOLVE_SETTINGS, Activity.RESULT_OK, null);
        AppHost.settle(100);
    }

    /**
     * A new camera's setup from the start screen through the hotspot's pairing and name entry to the camera's Wi-Fi
     * list (the camera has scanned and listed what it sees).
     */
    static Activity walkToNetworkList(long zoneId, String name) {
        Activity wizard = openWizard(zoneId, -1, false);
        click(wizard, R.id.btn_default_path);
        await(wizard, LocationFragment.class, 2000);
        allowLocation(wizard);
        await(wizard, PrepareFragment.class, 5000);
        click(wizard, R.id.continue_button);
        AppHost.settle(1500); // the cloud load, then the app's Wi-Fi scan
        deliverScan();
        await(wizard, AccessPointListFragment.class, 5000);
        tapRow(wizard, R.id.recycler_view, 0);
        await(wizard, ProgressFragment.class, 2000);
        join(HOTSPOT, true);
        await(wizard, ConnectionEstablishedFragment.class, 20000);
        click(wizard, R.id.continue_button);
        await(wizard, NameEntryFragment.class, 2000);
        ((EditText) wizard.findViewById(R.id.name_edit_text)).setText(name);
        click(wizard, R.id.continue_button);
        await(wizard, WifiListFragment.class, 2000);
        AppHost.settle(7000); // the camera scans, then lists what it sees
        return wizard;
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    static Fragment current(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the looper until the wizard shows a screen of that type, or the time is up; returns the current one. */
    static Fragment await(Activity activity, Class<?> screen, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!screen.isInstance(current(activity)) && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        Fragment current = current(activity);
        if (!screen.isInstance(current)) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", shown: " + current + " "
                    + AppHost.visibleTexts(activity));
        }
        return current;
    }

    static void click(Activity activity, int id) {
        View view = current(activity).getView().findViewById(id);
        if (view instanceof LoadingButtonView) {
            ((LoadingButtonView) view).clickButton(); // the button inside it is what a finger taps
        } else {
            view.performClick();
        }
        AppHost.settle(50);
    }

    /** Lays the window out at a phone's size and taps the row of the current screen's list. */
    static void tapRow(Activity activity, int listId, int position) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        ViewGroup list = current(activity).getView().findViewById(listId);
        if (list instanceof AdapterView) { // a ListView's rows report to its item listener
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.performItemClick(list.getChildAt(position), position, adapterView.getItemIdAtPosition(position));
        } else {
            View row = list instanceof RecyclerView
                    ? ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView
                    : list.getChildAt(position);
            row.performClick();
        }
        AppHost.settle(50);
    }
}
