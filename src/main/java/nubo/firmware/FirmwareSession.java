/*
 * Firmware update session holding a status, a session string, an active flag and a finish time. It
 * is filled from JSON and can also be changed through its setters, and toString prints all four
 * fields, with null ones shown as "null".
 */
package nubo.firmware;

import com.google.gson.annotations.SerializedName;

import app.main.data.remote.device.FirmwareStatus;

import java.util.Date;

public class FirmwareSession {
    @SerializedName("status")
    private FirmwareStatus _status;

    @SerializedName("session")
    private String _session;

    /**
     * Primitive flag, so it reads false until JSON or setActive sets it.
     */
    @SerializedName("isActive")
    private boolean _isActive;

    /**
     * Stays null until the session reports or is given a finish time.
     */
    @SerializedName("finishedOn")
    private Date _finishedOn;

    public Date getFinishedOn() {
        return _finishedOn;
    }

    public String getSession() {
        return _session;
    }

    public FirmwareStatus getStatus() {
        return _status;
    }

    public boolean isActive() {
        return _isActive;
    }

    /**
     * Plain setters with no checks; null is accepted for the object fields.
     */
    public void setActive(boolean active) {
        _isActive = active;
    }

    public void setFinishedOn(Date finishedOn) {
        _finishedOn = finishedOn;
    }

    public void setSession(String session) {
        _session = session;
    }

    public void setStatus(FirmwareStatus status) {
        _status = status;
    }

    @Override
    public String toString() {
        return "FirmwareSession{" +
                "_status=" + _status +
                ", _session='" + _session + '\'' +
                ", _isActive=" + _isActive +
                ", _finishedOn=" + _finishedOn +
                '}';
    }
}
