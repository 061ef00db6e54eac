package app.taldalio.device;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.log.AppLog;
import nubo.camera.status.CameraLinkState;
import app.client.core.data.event.FirmwareUpdateEvent;
import java.io.Serializable;

/**
 * Camera data parsed from server JSON with Gson. Equality and hash use cameraId only. cameraState,
 * firmwareUpdateEvent and snapshot are kept up to date by the app during the session rather than
 * by a refresh.
 */
public class Camera implements Serializable  {

    private static final String CAMERA_LABEL = "Camera";
    private static final String WIFI_LABEL = "Wifi";

    /**
     * Marks cameraId and deviceTypeId as not yet known, since primitive fields cannot be null.
     * getZoneId also returns this -1 when zoneId is unset.
     */
    private static final int NO_VALUE = -1;

    @SerializedName("accountId")
    private Integer accountId;
    /**
     * Gson reads any of "mode", "recProfile" or "armStatus" into this field, but always writes it
     * back under "mode".
     */
    @SerializedName(alternate = {"recProfile", "armStatus"}, value = "mode")
    private ZaltaRio armStatus;
    @SerializedName("audioEnabled")
    private Boolean audioEnabled;
    /**
     * Accepts either "cameraId" or "id" when parsing. Writing always uses "cameraId".
     */
    @SerializedName(alternate = {"id"}, value = "cameraId")
    private long cameraId;

    @SerializedName("connectionType")
    private String connectionType;
    @SerializedName("daysOfRecordings")
    private Integer daysOfRecordings;
    /**
     * Starts at NO_VALUE so the merge methods can tell an absent deviceTypeId from a real id,
     * including 0.
     */
    @SerializedName("deviceTypeId")
    private int deviceTypeId = NO_VALUE;
    @SerializedName("ethMacAddress")
    private String ethMacAddress;
    @SerializedName("firmwareStatus")
    private String firmwareStatus;

    @SerializedName(alternate = {"connected"}, value = "online")
    private Boolean connected;

    @SerializedName("name")
    private String name;
    @SerializedName("previousMode")
    private ZaltaRio previousMode;
    @SerializedName("recordingMode")
    private RecordingMode recordingMode;
    @SerializedName("recordingOnCloud")
    private Boolean recordingOnCloud;
    @SerializedName("recordingOnSd")
    private Boolean recordingOnSd;
    @SerializedName("timeZone")
    private String timeZone;
    @SerializedName("zoneId")
    private Long zoneId;

    /**
     * Holds the bitmap for the snapshot we receive from the camera.
     */
    private transient volatile Bitmap snapshot;

    /**
     * Camera state
     */
    private CameraLinkState cameraState;

    private FirmwareUpdateEvent firmwareUpdateEvent;

    /**
     * Used by Gson and other no-argument callers. cameraId stays NO_VALUE until set.
     */
    public Camera() {
        cameraId = NO_VALUE;
    }

    /**
     * Copy the in-session fields (state, firmware update event, snapshot) from another
     * camera into this camera, where they are set on the other camera.
     */
    private void copyTransientFrom(Camera fromCamera) {
        if (fromCamera.cameraState != null) {
            cameraState = fromCamera.cameraState;
        }
        if (null != fromCamera.firmwareUpdateEvent) {
            firmwareUpdateEvent = fromCamera.firmwareUpdateEvent;
        }
        if (fromCamera.snapshot != null) {
            snapshot = fromCamera.snapshot; // the old snapshot
        }
    }

    /**
     * Fill any object fields in the model with data from matching field in another camera
     */
    private void fillMissingFrom(Camera fromCamera) {

        if (armStatus == null) {
            armStatus = fromCamera.armStatus;
        }

        if (recordingMode == null) {
            recordingMode = fromCamera.recordingMode;
        }

        if (deviceTypeId == NO_VALUE) {
            deviceTypeId = fromCamera.deviceTypeId;
        }

        if (name == null) {
            name = fromCamera.name;
        }

        if (connected == null) {
            connected = fromCamera.connected;
        }

        if (connectionType == null) {
            connectionType = fromCamera.connectionType;
        }

        if (audioEnabled == null) {
            audioEnabled = fromCamera.audioEnabled;
        }

        if (zoneId == null) {
            zoneId = fromCamera.zoneId;
        }

        if (accountId == null) {
            accountId = fromCamera.accountId;
        }

        if (ethMacAddress == null) {
            ethMacAddress = fromCamera.ethMacAddress;
        }

        if (firmwareStatus == null) {
            firmwareStatus = fromCamera.firmwareStatus;
        }

        if (timeZone == null) {
            timeZone = fromCamera.timeZone;
        }
    }

    /**
     * Provides whether device is configured to record on an SD card.
     *
     * @return true if recording on an SD card is enabled
     */
    public boolean isRecordingOnSd() {
        return (recordingOnSd != null && recordingOnSd);
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setArmStatus(ZaltaRio armStatus) {
        this.armStatus = armStatus;
    }

    public void setAudioEnabled(Boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setCameraId(long cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraState(CameraLinkState cameraState) {
        this.cameraState = cameraState;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setFirmwareStatus(String firmwareStatus) {
        this.firmwareStatus = firmwareStatus;
    }

    public void setFirmwareUpdateEvent(FirmwareUpdateEvent firmwareUpdateEvent) {
        this.firmwareUpdateEvent = firmwareUpdateEvent;
    }

    public void setSnapshot(Bitmap snapshot) {
        // Do not allow null snapshot to set the local one to keep the previous one
        if (snapshot != null) {
            this.snapshot = snapshot;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    // Previous Mode

    public void setPreviousMode(ZaltaRio previousZaltaRio) {
        // Ignore arm mode "Private" so it doesn't overwrite previous mode.
        if (previousZaltaRio == ZaltaRio.Private) {
            // previousMode keeps whatever value it had before this call.
            AppLog.logWtf(CAMERA_LABEL, "Previous Arm mode is Private! Ignoring...");
        } else {
            previousMode = previousZaltaRio;
        }
    }

    public void setRecordingMode(RecordingMode recordingMode) {
        this.recordingMode = recordingMode;
    }

    public void setRecordingOnCloud(boolean recordingOnCloud) {
        this.recordingOnCloud = recordingOnCloud;
    }

    public void setRecordingOnSd(boolean recordingOnSd) {
        this.recordingOnSd = recordingOnSd;
    }

    /**
     * Set the time zone this camera is reporting.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Update our current object as the camera's data is refreshed.  The in-session fields
     * set on the referenced object are copied, and data fields not yet set on the current
     * object are filled from the referenced object.
     *
     * @param fromCamera the object reference we are merging into this object.
     */
    public void updateFrom(Camera fromCamera) {
        // The two steps write disjoint fields, so swapping their order gives the same result.
        copyTransientFrom(fromCamera);
        fillMissingFrom(fromCamera);
    }

    /**
     * Overlays the original camera data with the new one provided, if any of the fields are not null or have default values.
     * Neither camera's data should be completely discarded or replaced - they are overlaid to provide a complete data object
     *
     * @param newCamera the camera whose set fields are copied onto this camera.
     */
    public void overlayFrom(Camera newCamera) {
        if (newCamera.armStatus != null) {
            armStatus = newCamera.armStatus;
        }
        if (newCamera.recordingMode != null) {
            recordingMode = newCamera.recordingMode;
        }
        // Any non-negative id overwrites, for example 0 or 12. -1 or any other negative value
        // keeps the current id.
        if (newCamera.deviceTypeId > NO_VALUE) {
            deviceTypeId = newCamera.deviceTypeId;
        }
        if (newCamera.name != null) {
            name = newCamera.name;
        }
        if (newCamera.connected != null) {
            connected = newCamera.connected;
        }
        if (newCamera.connectionType != null) {
            connectionType = newCamera.connectionType;
        }
        if (newCamera.audioEnabled != null) {
            audioEnabled = newCamera.audioEnabled;
        }
        if (newCamera.zoneId != null) {
            zoneId = newCamera.zoneId;
        }
        if (newCamera.accountId != null) {
            accountId = newCamera.accountId;
        }
        if (newCamera.recordingOnCloud != null) {
            recordingOnCloud = newCamera.recordingOnCloud;
        }
        if (newCamera.recordingOnSd != null) {
            recordingOnSd = newCamera.recordingOnSd;
        }
        if (newCamera.firmwareStatus != null) {
            firmwareStatus = newCamera.firmwareStatus;
        }
    }

    public Integer getAccountId() {
        return accountId;
    }

    public ZaltaRio getArmStatus() {
        return armStatus;
    }

    public long getCameraId() {
        return cameraId;
    }

    /**
     * Returns the camera state.  If one is not explicitly set, we're going to make a best guess
     * here and report it as connected or disconnected.
     *
     * @return camera state, connected/disconnected or any other special states
     */
    public CameraLinkState getCameraState() {
        // A missing state is derived from the connected flag and stored, so the getter changes the
        // object.
        if (cameraState == null) {
            cameraState = isConnected() ? CameraLinkState.Connected : CameraLinkState.Disconnected;
        }

        // If we have firmwareStatus being "up-to-date" and we still have the
        // event so remove it and switch the state to be Connected
        if (firmwareStatus != null && firmwareStatus.equals("up-to-date")) {
            // This also overrides special states, and it discards the pending firmware update
            // event. The switch below may still turn the state into Disconnected when offline.
            cameraState = CameraLinkState.Connected;
            firmwareUpdateEvent = null;
        }

        // Only Connected and Disconnected are reconciled with the connected flag. Any other state
        // stays as it is until it is set again.
        switch (cameraState) {
            case Connected:
                if (!isConnected()) {
                    cameraState = CameraLinkState.Disconnected; // Connected --> Disconnected
                }
                break;

            case Disconnected:
                if (isConnected()) {
                    cameraState = CameraLinkState.Connected; // Disconnected --> Connected
                }
                break;

            // Do not check the on-line status for the firmware update and other states
        }

        return cameraState;
    }

    public int getDaysOfRecordings() {
        return daysOfRecordings != null ? daysOfRecordings : 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compare only the ids, no need to compare all the fields
        if (this == o) return true;
        // Uses getClass, so a subclass instance never equals a plain Camera with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        return cameraId == ((Camera) o).cameraId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getEthMacAddress() {
        return ethMacAddress;
    }

    public String getFirmwareStatus() {
        return firmwareStatus;
    }

    @Override
    public int hashCode() {
        // Truncates the long id to its low 32 bits. For example, ids 1 and 4294967297 both hash to
        // 1, but equals still compares the full id.
        return Long.valueOf(cameraId).intValue();
    }

    public FirmwareUpdateEvent getFirmwareUpdateEvent() {
        return firmwareUpdateEvent;
    }

    /**
     * Returns the current snapshot for the camera.
     *
     * @return a bitmap of the camera snapshot, or null if none was set
     */
    public Bitmap getSnapshot() {
        return snapshot;
    }

    @NonNull
    public String getName() {
        // Never null, and returns an empty string when no name is set. Use getNameNullable to tell
        // "unset" apart from an empty name.
        return name == null ? "" : name;
    }

    // Do not convert null to an empty string, so we cannot use @NonNull
    @Nullable
    public String getNameNullable() {
        return name;
    }

    // Previous Mode

    public ZaltaRio getPreviousMode() {
        return previousMode;
    }

    public RecordingMode getRecordingMode() {
        return recordingMode;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public long getZoneId() {
        return zoneId != null ? zoneId : -1L;
    }

    /**
     * Provides whether device is configured to save recordings to cloud.
     *
     * @return true if cloud storage is enabled
     */
    public boolean isRecordingOnCloud() {
        return (recordingOnCloud != null && recordingOnCloud);
    }

    /**
     * Returns whether or not the camera has a usable snapshot associated with it yet.
     *
     * @return true if camera has a snapshot that is not recycled.
     */
    public boolean hasSnapshot() {
        // A recycled bitmap counts as no snapshot, even though getSnapshot still returns it.
        return (snapshot != null && !snapshot.isRecycled());
    }

    public Boolean getAudioEnabled() {
        // A missing value reads as false, so this never returns null.
        return (audioEnabled != null) ? audioEnabled : false;
    }

    public boolean isConnected() {
        return (connected != null && connected);
    }

    /**
     * True only when online and connectionType exactly equals "Wifi", which is case-sensitive.
     */
    public boolean isConnectedOverWifi() {
        if (!isConnected()) {
            return false;
        }

        if (connectionType != null) {
            return connectionType.equals(WIFI_LABEL);
        }

        return false;
    }

    @Override
    public String toString() {
        return "Camera{" +
            "_cameraId=" + cameraId +
            ", _name='" + name + '\'' +
            ", _zoneId=" + zoneId +
            '}';
    }

    public boolean isPrivate() {
        return (this.armStatus == ZaltaRio.Private);
    }


    public boolean supportsDeviceType() {
        // Passes the raw deviceTypeId, which is NO_VALUE when the type is unknown.
        return M2Application.getAppComponent().getSupportedCamerasManager().isValid(deviceTypeId);
    }

    public boolean supportsDeviceTypeSetting() {
        return M2Application.getAppComponent().getSupportedCamerasManager().hasModel(deviceTypeId);
    }

    public boolean supportsDeviceTypeOption() {
        return M2Application.getAppComponent().getSupportedCamerasManager().isSupported(deviceTypeId);
    }

    /**
     * Provides whether device is configured to save recordings either on cloud or SD card.
     *
     * @return true if recording to cloud or an SD card is enabled
     */
    public boolean isRecording() {
        return isRecordingOnCloud() || isRecordingOnSd();
    }

    /**
     * The connected argument is boxed here, so connected is never null afterwards. deviceTypeId
     * keeps its NO_VALUE initializer.
     */
    public Camera(long cameraId, String name, Long zoneId, boolean connected, ZaltaRio armStatus, String timeZone) {
        this.cameraId = cameraId;
        this.name = name;
        this.zoneId = zoneId;
        this.connected = connected;
        this.armStatus = armStatus;
        this.timeZone = timeZone;
    }

    /**
     * Gson maps "continuous" and "eventBased" to these constants. Each carries a string resource
     * for display.
     */
    public enum RecordingMode {
        @SerializedName("continuous")
        continuous(R.string.Continuous),

        @SerializedName("eventBased")
        eventBased(R.string.DetectionBased);

        @StringRes
        private int _translatedId;

        RecordingMode(@StringRes int translatedId) {
            _translatedId = translatedId;
        }

        @StringRes
        public int getTranslatedId() {
            return _translatedId;
        }
    }

    /**
     * Parsing accepts the lowercase, uppercase and capitalized spellings, while writing uses the
     * lowercase value. Private is the only mode not shown in lists, and setPreviousMode refuses
     * it.
     */
    public enum ZaltaRio {
        @SerializedName(value = "disarmed", alternate = {"DISARMED", "Disarmed"})
        Disarmed(R.string.Disarmed, R.string.LiveView, true),

        @SerializedName(value = "armed", alternate = {"ARMED", "Armed"})
        Armed(R.string.Armed, R.string.LiveViewRecordDetectAndNotify, true),

        @SerializedName(value = "silent", alternate = {"SILENT", "Silent"})
        Silent(R.string.Silent, R.string.LiveViewRecordAndDetect, true),

        @SerializedName(value = "custom", alternate = {"CUSTOM", "Custom"})
        Custom(R.string.Scheduled, R.string.FixedSchedule, true),

        @SerializedName(value = "private", alternate = {"PRIVATE", "Private"})
        Private(R.string.Private, R.string.UnknownStatus, false);

        @StringRes
        private int _translatedId;

        @StringRes
        private int _descriptionId;

        private boolean _shownInList;

        ZaltaRio(@StringRes int translatedId, @StringRes int descriptionId, boolean shownInList) {
            _translatedId = translatedId;
            _descriptionId = descriptionId;
            _shownInList = shownInList;
        }

        @StringRes
        public int getDescriptionId() {
            return _descriptionId;
        }

        @StringRes
        public int getTranslatedId() {
            return _translatedId;
        }

        public boolean isShownInList() {
            return _shownInList;
        }
    }
}
