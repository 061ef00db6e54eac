/*
 * Callbacks through which the camera wizard reports a device failure or the new camera id.
 */
package app.camera.wizard;

import com.zenvalin.mobile_sdk.camera_core.data.Device;
import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

public interface CameraWizardListener {
    void onDeviceError(Device device, MobileSdkError error);
    void onDeviceAdded(long cameraId);
}
