/*
 * Connects the device to the Wifi network named by one scan result and reports that network's id
 * once connected. connect() starts this thread. run() switches Wifi on and returns at once if the
 * device is already on that network; otherwise it reuses a saved configuration or adds a new one,
 * enables it, and registers a receiver for network state broadcasts. From then on, each broadcast
 * either finishes through cleanUp() and the listener or schedules a timer retry that enables the
 * network again. cleanUp() also interrupts this thread, and the interrupt makes later
 * enableNetwork() calls do nothing.
 */
package d.m.a.i.v.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.log.AppLog;

import java.util.Timer;
import java.util.TimerTask;

public class WifiNetworkConnector extends Thread {

    private static final String TAG = "WifiNetworkConnector";

    public static final String WEP_SECURITY = "WEP";
    public static final String WPA_SECURITY = "WPA";

    public interface ConnectionListener {
        void onConnected(int networkId);
    }

    /**
     * findSavedNetworkId() returns this when nothing matches, and run() treats any negative id as
     * not found.
     */
    private static final int NOT_FOUND = -3;
    public static final int RETRY_DELAY_MS = 3000;

    private volatile Timer retryTimer;
    /**
     * This task is replaced by the broadcast callback while the timer thread may be running it.
     */
    private volatile TimerTask retryTask;
    private volatile ConnectionReceiver connectionReceiver;

    private ConnectionListener listener;
    private Context context;
    private WifiManager wifiManager;
    private ScanResult scanResult;
    /**
     * Set by connectKnownNetwork() or connectNewNetwork() before the receiver is registered; this
     * is the id passed to the listener on success.
     */
    private int networkId;

    public static int networkIdOf(WifiNetworkConnector wifiNetworkConnector) {
        return wifiNetworkConnector.networkId;
    }

    public static ScanResult scanResultOf(WifiNetworkConnector wifiNetworkConnector) {
        return wifiNetworkConnector.scanResult;
    }

    public static ConnectionListener listenerOf(WifiNetworkConnector wifiNetworkConnector) {
        return wifiNetworkConnector.listener;
    }

    public WifiNetworkConnector(Context context, ConnectionListener listener, ScanResult scanResult) {
        this.context = context;
        this.scanResult = scanResult;
        this.listener = listener;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        retryTimer = new Timer();
        connectionReceiver = new ConnectionReceiver();
    }

    public class ConnectionReceiver extends BroadcastReceiver {

        private ConnectionReceiver() {}

        /**
         * Ignores broadcasts that have no network info, that are for another network type, or that
         * are not yet connected. It then compares the reported SSID, with quotes stripped, to the
         * target SSID. A match stops the timer and the receiver before the listener is called. A
         * mismatch means the device joined some other network, so a retry is scheduled.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final android.net.NetworkInfo networkInfo = intent.getParcelableExtra(android.net.wifi.WifiManager
                    .EXTRA_NETWORK_INFO);
            if (networkInfo == null) return;

            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) return;

            if (!networkInfo.isConnected()) return;

            WifiInfo wifiInfo = wifiManagerOf(WifiNetworkConnector.this).getConnectionInfo();

            if (wifiInfo == null || wifiInfo.getSSID() == null) return;

            AppLog.logWarning(TAG, "CONNECTION CHANGED: " + wifiInfo.getSSID() + "  LOOKING FOR: " +
                    scanResultOf(WifiNetworkConnector
                            .this).SSID);
            if (unquote(wifiInfo.getSSID()).equals(scanResultOf(WifiNetworkConnector.this).SSID)) {
                AppLog.logWarning(TAG, "CONNECTION OK");
                cleanUp();
                listenerOf(WifiNetworkConnector.this).onConnected(networkIdOf(WifiNetworkConnector.this));
            } else {
                AppLog.logWarning(TAG, "SCHEDULE WIFI CONNECT");
                scheduleRetryOf(WifiNetworkConnector.this);
            }
        }
    }

    /**
     * Repeated calls are tolerated. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, which is swallowed; this happens on the early exit in run(), where
     * the receiver was never registered.
     */
    public void cleanUp() {
        AppLog.logWarning(TAG, "CLEAN UP");
        try {
            retryTimer.cancel();
        } catch (IllegalStateException e) {

        }
        try {
            context.unregisterReceiver(connectionReceiver);
        } catch (IllegalArgumentException e) {

        }
        this.interrupt();
    }

    public static void scheduleRetryOf(WifiNetworkConnector wifiNetworkConnector) {
        wifiNetworkConnector.scheduleRetry();
    }

    @Override
    public void run() {
        super.run();
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        int currentNetworkId = currentNetworkId();
        // Only a positive id ends early; a matching network whose id is 0, or the -1 from
        // currentNetworkId(), goes on to the saved-network lookup.
        if (currentNetworkId > 0) {
            cleanUp();
            listener.onConnected(currentNetworkId);
            return;
        }

        int savedNetworkId = findSavedNetworkId();
        AppLog.logWarning(TAG, "SAVED NETWORK ID: " + savedNetworkId);

        // NOT_FOUND is negative, so any real saved id, 0 included, reuses that configuration
        // rather than adding another.
        if (savedNetworkId >= 0) {
            connectKnownNetwork(savedNetworkId);
        } else {
            connectNewNetwork(buildConfiguration());
        }
    }

    public static void enableNetworkOf(WifiNetworkConnector wifiNetworkConnector) {
        wifiNetworkConnector.enableNetwork();
    }

    /**
     * Cancelling the previous task keeps at most one retry pending. A burst of mismatching
     * broadcasts therefore leads to a single enableNetwork() call, RETRY_DELAY_MS after the last
     * broadcast.
     */
    private void scheduleRetry() {
        if (retryTask != null) retryTask.cancel();
        retryTask = new TimerTask() {
            @Override
            public void run() {
                enableNetworkOf(WifiNetworkConnector.this);
            }
        };
        retryTimer.schedule(retryTask, RETRY_DELAY_MS);
    }

    private void connectNewNetwork(WifiConfiguration configuration) {
        // Adds the built configuration to the saved networks, and its new id becomes the target.
        int networkId = wifiManagerOf(this).addNetwork(configuration);
        AppLog.logWarning(TAG, "NETWORK ID: " + networkId);
        this.networkId = networkId;
        enableNetwork();
        context.registerReceiver(connectionReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public static WifiManager wifiManagerOf(WifiNetworkConnector wifiNetworkConnector) {
        return wifiNetworkConnector.wifiManager;
    }

    /**
     * Uses the saved configuration's id as is, so whatever credentials it holds stay in effect.
     */
    private void connectKnownNetwork(int savedNetworkId) {
        AppLog.logWarning(TAG, "KNOWN NETWORK");
        this.networkId = savedNetworkId;
        enableNetwork();
        context.registerReceiver(connectionReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /**
     * Enables Wifi network.
     */
    private void enableNetwork() {
        AppLog.logWarning(TAG, "MAY THE FORCE BE WITH YOU");
        // Skips the attempt when cleanUp() has interrupted this thread or the device is already on
        // the target SSID. Otherwise it drops the current association and enables the target; a
        // false result is only logged.
        if (!this.isInterrupted() && currentNetworkId() < 0) {
            wifiManager.disconnect();
            AppLog.logWarning(TAG, "enable wifi: " + networkId);
            if (wifiManager.enableNetwork(networkId, true)) {
                AppLog.logWarning(TAG, "network has been enabled");
            }
        }
    }

    public void connect() {
        this.start();
    }

    /**
     * Wraps the text in double quotes, as WifiConfiguration expects for a text SSID; for example,
     * Cam becomes "Cam". Null stays null.
     */
    public String quote(String s) {
        if (s == null) return null;

        return "\"" + s + "\"";
    }

    /**
     * Removes every double quote, not just the outer ones, so "Ca"m" becomes Cam.
     */
    public String unquote(String s) {
        if (s == null) return null;

        return s.replace("\"", "");
    }

    public static final String PASSWORD_EXTRA = "password";

    private WifiConfiguration buildConfiguration() {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.priority = 99999;
        configuration.SSID = quote(scanResult.SSID);

        configureSecurity(scanResult, configuration);

        return configuration;
    }

    private void configureSecurity(ScanResult scanResult, WifiConfiguration wifiConfiguration) {
        // Upper-casing makes this test case-insensitive. Capabilities such as [ESS] give an open
        // network, while WPA2 strings contain WPA and go on to the secured setup.
        if (!scanResult.capabilities.toUpperCase().contains(WEP_SECURITY) &&
                !scanResult.capabilities.toUpperCase().contains(WPA_SECURITY)) {
            AppLog.logWarning(TAG, "WIFI WITHOUT PASSWORD");
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            return;
        }
        String password = quote(PASSWORD_EXTRA);

        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        // Unlike the test above, this one is case-sensitive, so only an upper-case WEP takes this
        // branch; everything else uses a WPA pre-shared key.
        if (scanResult.capabilities.contains(WEP_SECURITY)) {
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

            wifiConfiguration.wepKeys[0] = password;
            wifiConfiguration.wepTxKeyIndex = 0;
        } else {
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

            wifiConfiguration.preSharedKey = password;
        }
    }

    /**
     * Returns the platform id of the current connection when its unquoted SSID equals the target
     * SSID; otherwise it returns -1.
     */
    private int currentNetworkId() {
        if (wifiManager.getConnectionInfo() == null) return -1;


        if (unquote(wifiManager.getConnectionInfo().getSSID()).equals(scanResult.SSID)) {
            return wifiManager.getConnectionInfo().getNetworkId();
        } else {
            return -1;
        }
    }

    /**
     * Returns the id of the first saved configuration, in the platform's order, whose unquoted
     * SSID equals the scan result's SSID. A null list or no match gives NOT_FOUND.
     */
    private int findSavedNetworkId() {

        if (wifiManager.getConfiguredNetworks() != null) {
            for (WifiConfiguration configuration : wifiManager.getConfiguredNetworks()) {
                AppLog.logWarning(TAG, "SAVED SSID: " + configuration.SSID + "  SCAN RESULT: " + scanResult
                        .SSID);
                if (unquote(configuration.SSID).equals(scanResult.SSID)) {
                    AppLog.logWarning(TAG, "WE HAVE A MATCH!  " + configuration.networkId);
                    return configuration.networkId;
                }
            }
        }
        return NOT_FOUND;
    }
}
