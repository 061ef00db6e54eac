/*
 * Camera connectivity states, read by Gson from lowercase or camelCase JSON strings, e.g.
 * "accessPointMode" maps to AccessPointMode.
 */
package nubo.camera.status;

import com.google.gson.annotations.SerializedName;

public enum ConnectivityState {
    @SerializedName("unsupported")
    Unsupported,
    @SerializedName("disabled")
    Disabled,
    @SerializedName("offline")
    Offline,
    @SerializedName("unknown")
    Unknown,
    @SerializedName("disconnected")
    Disconnected,
    @SerializedName("connected")
    Connected,
    @SerializedName("connecting")
    Connecting,
    @SerializedName("error")
    Error,
    @SerializedName("accessPointMode")
    AccessPointMode,
}
