package nubo.camera.status;

/**
 * Connection state of a camera.
 */
public enum CameraLinkState {
    /**
     * Constants carry no serialized names, so Gson matches them by constant name.
     */
    Connected,
    Disconnected,
    UpdatingFirmware
}
