/*
 * Callbacks for pairing events: progress, errors, Wi-Fi networks, setup steps, hotspots, retry
 * delays and completion. Of these, PairingTask calls only onProgress, with a fraction from 0 to 1.
 */
package app.pairing.listener;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

import java.util.List;

public interface PairingListener {

    void onProgress(float progress);

    void onError(MobileSdkError error);

    void onWifiNetworks(List<WifiNetwork> networks);

    void onSetupStep(int step);

    void onFinished();

    void onHotspots(List<CameraHotspot> hotspots);

    void onRetryDelay(long delay);
}
