/*
 * Callbacks for connection outcomes; onConnected receives the resulting Android Network.
 */
package app.hotspot.connector;

import android.net.Network;

public interface ConnectListener {
    void onDisconnected();
    void onConnectFailed();
    void onConnected(Network network);
}
