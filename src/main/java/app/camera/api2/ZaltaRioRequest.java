/*
 * Builds the JSON body for a mode change: the mode is the lowercased enum name, the recording mode
 * is the enum name unchanged, and a null argument leaves its field null.
 */
package app.camera.api2;

import com.google.gson.annotations.SerializedName;

import app.taldalio.device.Camera;

public class ZaltaRioRequest {
    @SerializedName("mode")
    private String mode;

    @SerializedName("recordingMode")
    private String recordingMode;

    public ZaltaRioRequest(Camera.ZaltaRio mode, Camera.RecordingMode recordingMode) {
        if (mode != null) {
            this.mode = mode.name().toLowerCase();
        }
        if (recordingMode != null) {
            this.recordingMode = recordingMode.name();
        }
    }
}
