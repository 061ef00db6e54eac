/*
 * Priority levels, each read from its lower-case JSON name through SerializedName.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public enum Priority {

    @SerializedName("high")       High,
    @SerializedName("medium")     Medium,
    @SerializedName("low")        Low,
    @SerializedName("unknown")    Unknown;
}
