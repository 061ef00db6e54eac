package app.camera.setup.model;

import com.google.gson.annotations.SerializedName;

/**
 * Object that holds an enabled flag together with a timeout.
 */
public class ConnectionSettings {
    @SerializedName("enabled")
    private boolean enabled;
    /**
     * The timeout is sent as given; this class fixes no unit or range for it.
     */
    @SerializedName("timeout")
    private int timeout;

    public ConnectionSettings(boolean enabled, int timeout) {
        this.enabled = enabled;
        this.timeout = timeout;
    }
}
