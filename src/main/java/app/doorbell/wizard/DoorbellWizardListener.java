/*
 * Callbacks through which the wizard reports hotspots, Wi-Fi networks, readiness for Wi-Fi setup,
 * a camera id once it is online, and errors.
 */
package app.doorbell.wizard;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

import java.util.List;

public interface DoorbellWizardListener {

    void onCameraAdded(long cameraId);

    void onNetworksFound(List<WifiNetwork> networks);

    void onHotspotsFound(List<CameraHotspot> hotspots);

    void onError(MobileSdkError error);

    void onReadyForWifi();

    void onDone();
}
