/*
 * Gson-mapped firmware download state: a FirmwareStatus and optional progress counts.
 * getProgressPercent reports 0 when progress is absent, and toString prints "null" for a missing
 * status instead of calling name() on it.
 */
package nubo.firmware;

import com.google.gson.annotations.SerializedName;

import app.main.data.remote.device.FirmwareStatus;

public class FirmwareDownloadResponse {
    @SerializedName("status")
    private FirmwareStatus _status;

    @SerializedName("progress")
    private FirmwareDownloadProgress _progress;

    public int getProgressPercent() {
        return _progress != null ? _progress.getPercent() : 0;
    }

    public FirmwareStatus getStatus() {
        return _status;
    }

    @Override
    public String toString() {
        return "FirmwareDownloadResponse{" +
                "_status=" + (_status != null ? _status.name() : "null") +
                ", _progress=" + getProgressPercent() +
                '}';
    }
}
