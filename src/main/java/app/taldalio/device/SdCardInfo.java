/*
 * Gson-mapped SD card report with a state and a numeric size.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class SdCardInfo {

    @SerializedName("state")
    private SdCardState state;

    @SerializedName("size")
    private double size;

    /**
     * A card built here has size 0.0 until a value is parsed in.
     */
    public SdCardInfo(SdCardState state) {
        this.state = state;
    }

    public double getSize() {
        return size;
    }

    public SdCardState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "SdCardInfo{" +
                "_state=" + state +
                ", _size=" + size +
                '}';
    }

    /**
     * Gson matches JSON state strings to these constant names exactly, so the spelling and case
     * must agree, for example "Available".
     */
    public enum SdCardState {

        Available,
        Unavailable,
        Inserted,
        Formatting,
        Unformatted,
        Ignored,
        Error
    }
}
