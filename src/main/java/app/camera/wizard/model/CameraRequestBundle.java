package app.camera.wizard.model;

import com.zenvalin.mobile_sdk.camera_core.data.Device;

/**
 * What one camera addition carries from step to step: the device found, the name and zone it is
 * added with, and the cloud camera id once the camera is posted (-1 until then).
 */
public class CameraRequestBundle {
    public final Device device;
    public final String name;
    public final long zoneId;
    public long cameraId = -1;

    public CameraRequestBundle(Device device, String name, long zoneId) {
        this.device = device;
        this.name = name;
        this.zoneId = zoneId;
    }

    public void setCameraId(long cameraId) {
        this.cameraId = cameraId;
    }
}
