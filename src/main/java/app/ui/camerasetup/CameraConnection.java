/*
 * Contract for a camera's connection record: a settable id and SIM card, read-only online and
 * enabled flags, and a connection type that can only be set.
 */
package app.ui.camerasetup;

import camera.sim.SimCard;

public interface CameraConnection {
    SimCard getSimCard();

    void setConnectionType(String connectionType);

    long getCameraId();

    boolean isOnline();

    void setCameraId(long cameraId);

    void setSimCard(SimCard simCard);

    boolean isEnabled();
}
