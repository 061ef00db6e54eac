/*
 * Starts an Android Wi-Fi scan and registers a WifiScanResultsReceiver for the scan-results
 * broadcast. The receiver is built with the hotspot name regex and the listener that gets the
 * found hotspots, and cancel unregisters it.
 */
package app.camera.hotspot;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import app.util.Logger2;

import com.zenvalin.mobile_sdk.connectivity.scanner.WifiScanResultsReceiver;

public class CameraHotspotScanner implements HotspotScanner
{
    private static final String TAG = "CameraHotspotScannerImp";

    private final HotspotListener listener;
    private final String hotspotNameRegex;
    private final WifiManager wifiManager;
    private final Context context;
    private WifiScanResultsReceiver scanReceiver;

    public CameraHotspotScanner(Context context, String regex, HotspotListener listener)
    {
        this.context = context;
        this.hotspotNameRegex = regex;
        this.listener = listener;

        // The Wi-Fi service comes from the application context, while the receiver is registered
        // on the context passed in.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private WifiScanResultsReceiver createReceiver()
    {
        return new WifiScanResultsReceiver(wifiManager, hotspotNameRegex, listener);
    }

    @Override
    public void scan()
    {
        // Switches Wi-Fi on when it is off before scanning, without checking whether that
        // succeeded.
        if(!wifiManager.isWifiEnabled())
        {
            wifiManager.setWifiEnabled(true);
        }

        try
        {
            Logger2.debug(TAG, "scan()::_wifiManager.startScan()");
            wifiManager.startScan();

            // A receiver left from an earlier scan is unregistered before a new one is created, so
            // repeated scan calls keep at most one registered.
            if(scanReceiver != null)
            {
                cancel();
            }
            scanReceiver = createReceiver();
            context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            Logger2.debug(TAG, "scan()::Registered");
        }
        catch (IllegalArgumentException e)
        {
            Logger2.error(TAG, "scan()::Failed", e);
        }
    }

    @Override
    public void cancel()
    {
        try
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, such as after a second cancel; that case is only logged.
            context.unregisterReceiver(scanReceiver);
        }
        catch (IllegalArgumentException e)
        {
            Logger2.warning(TAG, "cancel()::Failed to unregister: " + e.getMessage());
        }
    }
}
