/*
 * Firmware version pair for a camera, built with current and target versions; the camera id and
 * upgrade status are added later through setters or read from JSON. The status holds UpgradeStatus
 * strings, hasStatus tells an unset status from any value, and isUpgradable is true only for the
 * exact string "upgradable".
 */
package nubo.firmware;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import nubo.camera.status.UpgradeStatus;

public class FirmwareVersionWrapper {
    @SerializedName("currentVersion")
    private String _currentVersion;

    @SerializedName("targetVersion")
    private String _targetVersion;

    /**
     * Holds 0 until setCameraId or parsed JSON supplies a value.
     */
    @SerializedName("cameraId")
    private long _cameraId;

    @SerializedName("status")
    private String _status;

    public FirmwareVersionWrapper(final String currentVersion,
                                  final String targetVersion) {
        _currentVersion = currentVersion;
        _targetVersion = targetVersion;
    }

    public long getCameraId() {
        return _cameraId;
    }

    public String getCurrentVersion() {
        return _currentVersion;
    }

    public String getStatus() {
        return _status;
    }

    public String getTargetVersion() {
        return _targetVersion;
    }

    /**
     * equals is called on the constant, so a null status gives false without throwing;
     * "Upgradable" with different case also gives false.
     */
    public boolean isUpgradable() {
        return UpgradeStatus.UPGRADABLE.equals(_status);
    }

    /**
     * True for any non-null value, including UNKNOWN.
     */
    public boolean hasStatus() {
        return _status != null;
    }

    public void setCameraId(long cameraId) {
        _cameraId = cameraId;
    }

    public void setStatus(final String status) {
        _status = status;
    }

    @Override
    @NonNull
    public String toString() {
        return "FirmwareVersionWrapper{" +
                "_currentVersion='" + _currentVersion + '\'' +
                ", _targetVersion='" + _targetVersion + '\'' +
                ", _cameraId=" + _cameraId +
                ", _status='" + _status + '\'' +
                '}';
    }
}
