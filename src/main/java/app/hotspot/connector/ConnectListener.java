package app.hotspot.connector;

import android.net.Network;

/**
 * Callbacks handed to WifiConnectedReceiver to report connection progress.
 */
public interface ConnectListener {
    void onConnectStarted();
    void onConnectFailed();
    void onConnected(Network network);
}
