/*
 * Carries one geofence transition for a camera. The camera id, transition code and new arm status
 * are fixed at construction. The camera name is filled in later through setCameraName and is null
 * until then. toString lists all four fields for logging.
 */
package app.geofence.event;

import app.taldalio.device.Camera;

public class GeofenceEvent {

    private final long _cameraId;
    private final int _transition;
    private final Camera.ZaltaRio _newArmStatus;

    private String _cameraName;

    public GeofenceEvent(long cameraId, int transition, Camera.ZaltaRio newArmStatus) {
        _cameraId = cameraId;
        _transition = transition;
        _newArmStatus = newArmStatus;

    }

    public void setCameraName(String cameraName) {
        _cameraName = cameraName;
    }

    public long getCameraId() {
        return _cameraId;
    }

    public String getCameraName() {
        return _cameraName;
    }

    public Camera.ZaltaRio getNewArmStatus() {
        return _newArmStatus;
    }

    public int getTransition() {
        return _transition;
    }

    @Override
    public String toString() {
        return "GeofenceEvent{" +
                "_cameraId=" + _cameraId +
                ", _transition=" + _transition +
                ", _newArmStatus=" + _newArmStatus +
                ", _cameraName='" + _cameraName + '\'' +
                '}';
    }
}
