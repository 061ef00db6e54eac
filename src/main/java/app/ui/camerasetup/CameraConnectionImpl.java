/*
 * Plain holder of the values behind CameraConnection. online and enabled keep Java's default
 * false, because this class has no setters for them.
 */
package app.ui.camerasetup;

import camera.sim.SimCard;

public class CameraConnectionImpl implements CameraConnection {

    private long cameraId;
    private boolean online;
    private boolean enabled;
    /**
     * Stored by setConnectionType; nothing in this class reads it back.
     */
    private String connectionType;
    private SimCard simCard;

    @Override
    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    @Override
    public SimCard getSimCard() {
        return simCard;
    }

    @Override
    public long getCameraId() {
        return cameraId;
    }

    @Override
    public boolean isOnline() {
        return this.online;
    }

    @Override
    public void setCameraId(long cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public void setSimCard(SimCard simCard) {
        this.simCard = simCard;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
