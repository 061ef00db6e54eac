package nubo.camera.status;

import com.google.gson.annotations.SerializedName;

/**
 * The current status of a camera recording plan.
 */
public enum RecordingPlanStatus {
    /**
     * Wire names equal the constant names, so renaming a constant keeps the JSON value.
     */
    @SerializedName("Available")
    Available,
    @SerializedName("NoRecordingPlan")
    NoRecordingPlan,
    @SerializedName("LimitReached")
    LimitReached,
    @SerializedName("Expired")
    Expired,
    @SerializedName("Error")
    Error
}
