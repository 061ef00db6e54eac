package app.client.core.data.event;

import app.main.data.remote.device.FirmwareStatus;

/**
 * One step of a camera's firmware upgrade: its status and the download progress in percent.
 */
public class FirmwareUpdateEvent {

    private final long cameraId;
    private final int progress;
    private final FirmwareStatus status;

    public FirmwareUpdateEvent(long cameraId, int progress, FirmwareStatus status) {
        this.cameraId = cameraId;
        this.progress = progress;
        this.status = status;
    }

    public long getCameraId() {
        return cameraId;
    }

    public int getProgress() {
        return progress;
    }

    public FirmwareStatus getStatus() {
        return status;
    }

    /**
     * True once the upgrade has ended, well or not.
     */
    public boolean isFinished() {
        return status == FirmwareStatus.Success
                || status == FirmwareStatus.Error
                || status == FirmwareStatus.ClientError;
    }

    @Override
    public String toString() {
        return "FirmwareUpdateEvent{cameraId=" + cameraId + ", progress=" + progress + ", status=" + status + "}";
    }
}
