/*
 * Finds camera hotspots in a finished Wi-Fi scan. When the broadcast arrives, the receiver
 * unregisters itself and reads the scan results from the WifiManager. It keeps each result whose
 * SSID fully matches the regular expression given at construction and passes the list to the
 * listener. Because it unregisters on its first broadcast, one registration gives at most one
 * callback.
 */
package com.zenvalin.mobile_sdk.connectivity.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

import app.camera.hotspot.HotspotListener;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class WifiScanResultsReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiScanResultsReceiver";
    private final String hotspotNamePattern;
    private final HotspotListener listener;
    private final WifiManager wifiManager;

    public WifiScanResultsReceiver(WifiManager manager, String hotspotNamePattern, HotspotListener listener) {
        wifiManager = manager;
        this.hotspotNamePattern = hotspotNamePattern;
        this.listener = listener;
    }

    private List<CameraHotspot> filterHotspots(List<ScanResult> scanResults){
        List<CameraHotspot> hotspots = new ArrayList<>();
        // A null scan list yields an empty list, never null, so the listener can iterate without a
        // check.
        if (scanResults != null) {
            Logger2.debug(TAG, "filterHotspots()::"+scanResults.size());
            for (ScanResult scanResult : scanResults) {

                // String.matches needs the whole SSID to match, not a substring: with pattern
                // "CAM-.*", "CAM-7" is kept but "MyCAM-7" is not. Results with a null SSID are
                // skipped.
                if (scanResult.SSID != null && scanResult.SSID.matches(hotspotNamePattern)) {
                    Logger2.debug(TAG, "filterHotspots()::"+scanResult.SSID);
                    hotspots.add(new CameraHotspot(scanResult.SSID));
                }
            }
        }
        return hotspots;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Unregistering comes first, so later scan broadcasts are ignored until the receiver is
        // registered again.
        context.unregisterReceiver(this);
        Logger2.debug(TAG, "unregisterReceiver()::"+ WifiScanResultsReceiver.class.getSimpleName());
        // With no listener, the scan results are never read; only a warning is logged.
        if (listener != null) {
            listener.onHotspotsFound(filterHotspots(wifiManager.getScanResults()));
        } else {
            Logger2.warning(TAG, "onScanResult()::Listener is NULL");
        }
    }
}
