/*
 * Contract for checking, making, retrying and dropping a camera hotspot Wi-Fi connection.
 */
package app.hotspot.connector;

import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

public interface WifiConnector {
    boolean isConnected();
    void connect(CameraHotspot hotspot);
    void reconnect();
    void disconnect();
}
