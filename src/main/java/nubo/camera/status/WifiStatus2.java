/*
 * Wifi states of a camera as Gson reads them from the lowercase or snake_case strings given below.
 */
package nubo.camera.status;

import com.google.gson.annotations.SerializedName;

/**
 * Wifi connection state for a camera.
 */
public enum WifiStatus2 {
    @SerializedName("online")
    Online,
    @SerializedName("ap")
    Ap,
    @SerializedName("disconnected")
    Disconnected,
    @SerializedName("disabled")
    Disabled,
    @SerializedName("unknown")
    Unknown,
    @SerializedName("failure")
    Failure,
    @SerializedName("ready")
    Ready,
    @SerializedName("idle")
    Idle,
    @SerializedName("association")
    Association,
    @SerializedName("no_sim_card")
    NoSimCard,
    @SerializedName("connected")
    Connected,
    /**
     * No serialized name here, so Gson matches the constant's own name, "Unsupported".
     */
    Unsupported,
}
