/*
 * An immutable pair of what changed and which camera. Readers branch on the type; toString prints
 * both for logs, e.g. CameraUpdateEvent{type=Snapshot, cameraId=42}.
 */
package app.client.core.data.event;

import app.client.mobile.core.event.CameraUpdateType;

/**
 * Posted on the bus when a cached camera changed.
 */
public class CameraUpdateEvent {

    private final CameraUpdateType type;
    private final long cameraId;

    public CameraUpdateEvent(CameraUpdateType type, long cameraId) {
        this.type = type;
        this.cameraId = cameraId;
    }

    public CameraUpdateType getType() {
        return type;
    }

    public long getCameraId() {
        return cameraId;
    }

    @Override
    public String toString() {
        return "CameraUpdateEvent{type=" + type + ", cameraId=" + cameraId + "}";
    }
}
