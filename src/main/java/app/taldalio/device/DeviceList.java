package app.taldalio.device;

/**
 * The camera's answer to GET /device as {@link app.camera.client.CameraController#fetchDevices} delivers it.
 * No caller reads a field of it.
 */
public class DeviceList {
}
