/*
 * Contract for scanning for camera hotspots and connecting to, reconnecting to or leaving one.
 */
package app.hotspot;

import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

public interface HotspotController {
    boolean isConnected();
    void startScan();
    void connect(CameraHotspot hotspot);
    void reconnect();
    void disconnect();
    void cancelScan();
}
