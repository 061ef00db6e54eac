package app.camera.sniffer;

import com.zenvalin.mobile_sdk.camera_core.data.Device;
import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

/**
 * onCameraFound and onCameraLost come from the periodic sync and only while sniffing runs.
 * onCameraSupported answers probeAddress. The message constants are used as error details.
 */
public interface SnifferListener {

    String startFailedMessage = "Failed to start camera sniffer.";

    String providerNotSetMessage = "Object that implements AccessTokenProvider interface is not set.";

    String wifiRequiredMessage = "The sniffer requires enabled WiFi to discover cameras.";

    /**
     * Notifies that a camera has been found.
     *
     * @param device camera device.
     */
    void onCameraFound(Device device);

    /**
     * Notifies that a device probed by IP address is supported.
     *
     * @param device camera device.
     */
    void onCameraSupported(Device device);


    /**
     * Notifies that the camera has been lost.
     *
     * @param device camera device.
     */
    void onCameraLost(Device device);

    /**
     * Notifies that an error occurred during the sniffing process.
     *
     * @param error occurred error.
     */
    void onError(MobileSdkError error);
}
