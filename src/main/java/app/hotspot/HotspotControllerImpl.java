/*
 * Implements the hotspot controller by splitting its work between two collaborators built in the
 * constructor: a scanner given the HotspotListener, and a connector given the ConnectListener.
 * Scan calls go only to the scanner and connection calls only to the connector. Both receive the
 * same SSID regex; the connector uses it to decide when it is connected and which saved networks
 * to remove.
 */
package app.hotspot;

import android.content.Context;

import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

import app.hotspot.connector.ConnectListener;
import app.hotspot.connector.WifiConnector;
import app.hotspot.connector.WifiHotspotConnector;
import app.camera.hotspot.CameraHotspotScanner;
import app.camera.hotspot.HotspotListener;
import app.camera.hotspot.HotspotScanner;

public class HotspotControllerImpl implements HotspotController {
    private final HotspotScanner scanner;
    private final WifiConnector connector;

    /**
     * Both collaborators share the regex and context, so scanning and connecting follow one naming
     * pattern.
     */
    public HotspotControllerImpl(Context context, String ssidRegex, HotspotListener listener, ConnectListener connectListener) {
        scanner = new CameraHotspotScanner(context, ssidRegex, listener);
        connector = new WifiHotspotConnector(context, ssidRegex, connectListener);
    }

    @Override
    public boolean isConnected() {
        return connector.isConnected();
    }

    @Override
    public void startScan() {
        scanner.scan();
    }

    @Override
    public void connect(CameraHotspot hotspot) {
        connector.connect(hotspot);
    }

    @Override
    public void reconnect() {
        connector.reconnect();
    }

    @Override
    public void disconnect() {
        connector.disconnect();
    }

    @Override
    public void cancelScan() {
        scanner.cancel();
    }

}
