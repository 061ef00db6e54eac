/*
 * Searches for a Wifi network whose SSID matches a regular expression and reports the strongest
 * match. The constructor already registers a receiver for scan-result broadcasts. start() switches
 * Wifi on and, on a timer thread, requests a scan every SCAN_INTERVAL_MS and registers the
 * receiver again. Each broadcast ranks the latest results. The first time there is a match, the
 * receiver cancels the timer, unregisters itself and hands the result to the listener; stop() ends
 * the search from outside.
 */
package d.m.a.i.v.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import app.log.AppLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiScanner {

    private static final String TAG = "WifiScanner";

    public interface ScanListener {
        void onScanResult(ScanResult wifiResult);
    }

    public static ScanListener listenerOf(WifiScanner wifiScanner) {
        return wifiScanner.listener;
    }

    public static Timer scanTimerOf(WifiScanner wifiScanner) {
        return wifiScanner.scanTimer;
    }

    /**
     * calculateSignalLevel spreads a scan level over this many steps, which gives scores from 0 to
     * 99.
     */
    public static final int SIGNAL_LEVEL_STEPS = 100;
    public static final int SCAN_INTERVAL_MS = 3000;

    public static Context contextOf(WifiScanner wifiScanner) {
        return wifiScanner.context;
    }

    private volatile ScanResultReceiver scanReceiver;
    private volatile Timer scanTimer;
    private volatile TimerTask scanTask;

    public static WifiManager wifiManagerOf(WifiScanner wifiScanner) {
        return wifiScanner.wifiManager;
    }

    public static ScanResultReceiver scanReceiverOf(WifiScanner wifiScanner) {
        return wifiScanner.scanReceiver;
    }

    private ScanListener listener;
    private WifiManager wifiManager;
    private Context context;
    private String ssidPattern;

    public WifiScanner(Context context, ScanListener listener, String ssidPattern) {
        this.context = context;
        this.listener = listener;
        this.ssidPattern = ssidPattern;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.scanTimer = new Timer();
        this.scanReceiver = new ScanResultReceiver();
        // Because the receiver is registered here, any scan-results broadcast is handled,
        // including one from a scan that start() did not request.
        context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    public static ScanResult findBestResult(WifiScanner wifiScanner, List<ScanResult> scanResults) {
        return wifiScanner.pickStrongest(scanResults);
    }

    public class ScanResultReceiver extends BroadcastReceiver {

        private ScanResultReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the platform's latest results rather than anything in the intent. When nothing
            // matches, the timer and the registration stay in place and the receiver waits for the
            // next scan.
            final List<ScanResult> wifiList = wifiManagerOf(WifiScanner.this).getScanResults();
            AppLog.logWarning(TAG, "onReceive() called with: wifiList= " + wifiList);
            final ScanResult bestResult = findBestResult(WifiScanner.this, wifiList);
            if (bestResult != null) {
                scanTimerOf(WifiScanner.this).cancel();
                context.unregisterReceiver(ScanResultReceiver.this);
                listenerOf(WifiScanner.this).onScanResult(bestResult);
            }
        }
    }

    private int signalScoreOf(ScanResult wifiResult) {
        // String.matches needs the whole SSID to match: the pattern CAM-.* accepts CAM-12 but not
        // MY CAM-12. A null or non-matching SSID scores 0.
        if (wifiResult.SSID != null && wifiResult.SSID.matches(ssidPattern)) {
            return WifiManager.calculateSignalLevel(wifiResult.level, SIGNAL_LEVEL_STEPS);
        } else return 0;
    }

    private ScanResult pickStrongest(List<ScanResult> wifiList) {
        // Starting at 0 with a strict greater-than means a score of 0 never wins and ties keep the
        // earlier result. For example, scores 0, 40, 72, 72 pick the first 72, and all zeros give
        // null.
        int best_level = 0;
        ScanResult bestResult = null;
        for (ScanResult wifiResult : wifiList) {
            int level = signalScoreOf(wifiResult);
            if (level > best_level) {
                best_level = level;
                bestResult = wifiResult;
            }
        }
        if (bestResult != null) {
            AppLog.logWarning(TAG, bestResult.toString());
        }
        return bestResult;
    }

    /**
     * Repeated calls are tolerated: unregistering a receiver that is not registered throws
     * IllegalArgumentException, which is only logged.
     */
    public void stop() {
        try {
            context.unregisterReceiver(scanReceiver);
        } catch (IllegalArgumentException e) {
            AppLog.logDebug(TAG, e.toString());
        }
        try {
            scanTimer.cancel();
        } catch (IllegalStateException e) {
            AppLog.logDebug(TAG, e.toString());
        }
    }

    /**
     * Scans periodically for a Wifi network whose SSID matches the given pattern.
     */
    public void start() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // Cancelling the old task leaves a single periodic scan task on the timer when start() is
        // called again.
        if (scanTask != null) scanTask.cancel();

        scanTask = new TimerTask() {
            @Override
            public void run() {
                AppLog.logWarning(TAG, "START SCAN FROM BROADCAST RECEIVER");
                try {
                    wifiManagerOf(WifiScanner.this).startScan();
                    contextOf(WifiScanner.this).registerReceiver(scanReceiverOf(WifiScanner.this), new
                            IntentFilter
                                    (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                } catch (IllegalArgumentException e) {
                    AppLog.logDebug(TAG, e.toString());
                }
            }
        };

        // Runs at once and then every SCAN_INTERVAL_MS. A Timer already cancelled by stop() or by
        // a found result throws IllegalStateException here.
        scanTimer.schedule(scanTask, 0, SCAN_INTERVAL_MS);
    }
}
