/*
 * Joins a camera hotspot through WifiManager's configured-network calls and afterwards restores
 * the Wi-Fi network that was active before. connect stores the hotspot and replaces the
 * WifiConnectedReceiver. It then calls connectToNetwork, which turns Wi-Fi on, remembers the
 * current network ID, reuses or adds an open configuration for the hotspot's SSID, and enables it
 * while the receiver listens for network-state broadcasts. The ConnectListener is handed to that
 * receiver and is never called by this class directly. disconnect removes every saved network
 * whose SSID matches the pattern, releases the receiver and re-enables the remembered network.
 */
package app.hotspot.connector;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenvalin.mobile_sdk.connectivity.connector.WifiConnectedReceiver;
import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

import java.util.List;

import app.util.Logger2;

public class WifiHotspotConnector implements WifiConnector {
    private static final String TAG = "CameraHotspotConnectorI";
    /**
     * Marks that no previous network is remembered; WifiInfo.getNetworkId also reports -1 when no
     * network is active.
     */
    private static final int UNKNOWN_NETWORK_ID = -1;

    /**
     * Kept distinct from -1 so a lookup miss cannot be mistaken for the "no network" marker.
     */
    private static final int NETWORK_NOT_FOUND = -3;
    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private WifiConnectedReceiver receiver;
    /**
     * The regex wrapped in literal quote characters, because WifiInfo.getSSID and
     * WifiConfiguration.SSID hold quoted names. For example, CAM-.* becomes "CAM-.*", which
     * matches "CAM-1234" including its quotes.
     */
    private final String ssidPattern;
    private CameraHotspot hotspot;
    private ConnectListener listener;
    /**
     * Set only while still -1, so later connect or reconnect calls keep the first recorded value,
     * which disconnect re-enables.
     */
    private int previousNetworkId = UNKNOWN_NETWORK_ID;


    public WifiHotspotConnector(Context context, String hotspotNameRegex, ConnectListener listener) {
        this.context = context;
        this.ssidPattern = quote(hotspotNameRegex);
        this.listener = listener;
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Wraps the text in double quotes, e.g. CAM-1 becomes "CAM-1", matching the form Android
     * stores SSIDs in.
     */
    private String quote(String ssid) {
        return String.format("\"%s\"", ssid);
    }


    /**
     * Asks the Android API to connect to the network with the given networkId
     */
    private void enableAndConnect(int networkId) {
        // listen for network changed event
        context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // The receiver is registered before this call so the state change it triggers can be
        // caught. Passing true disables other configured networks. The returned flag is only
        // logged; the real outcome is left to the receiver.
        final boolean connected = wifiManager.enableNetwork(networkId, true);
        Logger2.info(TAG, "connectToKnownNetwork()::" + networkId + "::" + connected);
    }

    /**
     * Searches for the SSID of the hotspot on the list of known Wi-Fi networks and tries to connect
     * to it.
     */
    private void connectToNetwork() {
        // Enable Wi-Fi if it's disabled.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // Captured before switching networks, so the network to return to is the user's own, not
        // the hotspot.
        if (previousNetworkId == UNKNOWN_NETWORK_ID) {
            // save last network the user was connected to
            WifiInfo currentInfo = wifiManager.getConnectionInfo();
            // A null WifiInfo is treated the same as having no active network.
            previousNetworkId = (currentInfo != null) ? currentInfo.getNetworkId() : UNKNOWN_NETWORK_ID;
            if (previousNetworkId == UNKNOWN_NETWORK_ID) {
                Logger2.warning(TAG, "connectToNetwork()::No active WiFi network");
            } else {
                Logger2.debug(TAG, "connectToNetwork()::Active WiFi network ID = " + previousNetworkId);
            }
        }

        // Get the network ID
        int netId = findConfiguredNetworkId(hotspot.getEssid());

        // An existing saved configuration is reused; otherwise an open one is added and its new ID
        // is enabled.
        if (netId == NETWORK_NOT_FOUND) {
            netId = wifiManager.addNetwork(createConfiguration(hotspot.getEssid()));
        }
        enableAndConnect(netId);
    }


    /**
     * Uses an exact match on the quoted SSID, not the regex, and returns the first matching entry.
     * A null list or no match gives NETWORK_NOT_FOUND.
     */
    private int findConfiguredNetworkId(String ssid) {
        int result = NETWORK_NOT_FOUND;

        // Check if the desired configuration already exists
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration config : configuredNetworks) {
                if (quote(ssid).equals(config.SSID)) {
                    result = config.networkId;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * KeyMgmt.NONE makes this an open network with no password.
     */
    private WifiConfiguration createConfiguration(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }

    @Override
    public boolean isConnected() {
        WifiInfo currentInfo = wifiManager.getConnectionInfo();
        // String.matches must cover the whole quoted SSID, so "CAM-1234" matches the pattern
        // "CAM-.*" while a name that only contains CAM- does not.
        return (currentInfo != null) && currentInfo.getSSID().matches(ssidPattern);
    }

    @Override
    public void connect(CameraHotspot hotspot) {
        this.hotspot = hotspot;
        // Drops the receiver left from an earlier connect. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, which is ignored.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // receiver was not registered
            }
        }
        // A fresh receiver is built for each connect with the new hotspot's quoted SSID;
        // connectToNetwork registers it.
        this.receiver = new WifiConnectedReceiver(connectivityManager, wifiManager,
                quote(hotspot.getEssid()),
                listener);
        connectToNetwork();
    }

    @Override
    public void reconnect() {
        // Does nothing before the first connect or while already on a matching network. Otherwise
        // it retries with the stored hotspot and registers the existing receiver again.
        if (hotspot != null && !isConnected()) {
            Logger2.warning(TAG, "reconnect()::");
            connectToNetwork();
        }
    }

    @Override
    public void disconnect() {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration config : configuredNetworks) {
                // Removes every saved network matching the pattern, not only the one joined, so
                // earlier camera configurations are cleared too.
                if (config.SSID.matches(ssidPattern)) {
                    Logger2.debug(TAG, "disconnect()::" + config.SSID);
                    wifiManager.disableNetwork(config.networkId);
                    wifiManager.removeNetwork(config.networkId);
                }
            }
        }
        try {
            if (receiver != null) {
                // The receiver is released before unregistering; a receiver that was never
                // registered lands in the ignored exception.
                receiver.unbindProcess();
                context.unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException ignored) {
            // receiver was not registered
        }
        // Only restores when a network was recorded during connectToNetwork.
        if (previousNetworkId != UNKNOWN_NETWORK_ID) {

            Logger2.debug(TAG, "disconnect()::Reconnecting to " +
                    "previously active WiFi network ID = " + previousNetworkId);
            wifiManager.enableNetwork(previousNetworkId, true);
        }
        // Triggers a fresh scan and reconnection so the device settles on an available network
        // once the hotspot entries are gone.
        wifiManager.startScan();
        wifiManager.reconnect();
    }
}
