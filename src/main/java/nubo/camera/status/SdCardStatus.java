package nubo.camera.status;

import com.google.gson.annotations.SerializedName;

/**
 * The current status of the camera SD card.
 */
public enum SdCardStatus {
    /**
     * Wire names equal the constant names; any other string deserializes to null.
     */
    @SerializedName("Available")
    Available,
    @SerializedName("Offline")
    Offline,
    @SerializedName("CardMissing")
    CardMissing,
    @SerializedName("NoSdCard")
    NoSdCard
}
