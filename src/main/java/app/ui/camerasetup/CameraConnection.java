package app.ui.camerasetup;

import camera.sim.SimCard2;

/**
 * Camera id, SIM card and status flags for one camera connection.
 */
public interface CameraConnection {
    SimCard2 getSimCard();

    void setConnectionType(String connectionType);

    long getCameraId();

    boolean isOnline();

    void setCameraId(long cameraId);

    void setSimCard(SimCard2 simCard);

    boolean isEnabled();
}
