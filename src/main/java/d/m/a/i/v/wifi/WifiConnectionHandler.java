package d.m.a.i.v.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.log.AppLog;

/**
 * Helper class handling Wifi connections.
 */
public class WifiConnectionHandler {

    private static final String TAG = "WifiConnectionHandler";

    public static final int NO_NETWORK_ID = -1;

    private WifiManager wifiManager;
    private int nextNetworkId;
    private int previousNetworkId;

    public WifiConnectionHandler(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The "user" network is whatever was active at construction, and -1 if none was.
        this.previousNetworkId = wifiManager.getConnectionInfo().getNetworkId();
        this.nextNetworkId = NO_NETWORK_ID;
        AppLog.logWarning(TAG, "WifiConnectionHandler: previous: " + previousNetworkId + " next: " +
                nextNetworkId);
    }

    /**
     * Helper method used to connect to a network.
     *
     * @param networkId the ID of the network to connect to
     */
    private void connectToNetwork(int networkId) {
        // Disconnecting first, then enabling with disableOthers set to true, makes reassociate go
        // to this network only.
        wifiManager.disconnect();
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reassociate();
    }

    /**
     * Connect to the camera Wifi set with {@link #setNextNetworkId(int)}.
     */
    public void connectToCameraWifi() {
        // Does nothing until setNextNetworkId has been called with a real ID.
        if (nextNetworkId == NO_NETWORK_ID) {
            AppLog.logWarning(TAG, "connectToNuboWifi: Next Wifi wasn't set");
            return;
        }

        if (wifiManager.getConnectionInfo().getNetworkId() == nextNetworkId) {
            AppLog.logWarning(TAG, "connectToNuboWifi: Wifi is already connected to Next Wifi");
            return;
        }
        connectToNetwork(nextNetworkId);
    }

    /**
     * Connect to the Wifi network being used when this handler was created.
     */
    public void connectToUserWifi() {
        if (wifiManager.getConnectionInfo().getNetworkId() == previousNetworkId) {
            AppLog.logWarning(TAG, "connectToUserWifi: Wifi is already connected to Previous Wifi");
            return;
        }
        connectToNetwork(previousNetworkId);
    }

    /**
     * Save the camera Wifi to connect to later.
     *
     * @param cameraWifiId ID of the camera Wifi network
     */
    public void setNextNetworkId(int cameraWifiId) {
        this.nextNetworkId = cameraWifiId;
    }
}
