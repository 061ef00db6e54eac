/*
 * Gson-mapped audio level sample. JSON timestampMs maps to timestamp and levelPercent to
 * levelPercent. There are no setters, so values come only from parsing, and absent fields stay 0.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class AudioLevel {

    @SerializedName("timestampMs")
    private long timestamp;

    @SerializedName("levelPercent")
    private int levelPercent;

    public int getLevelPercent() {
        return levelPercent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "AudioLevel{" +
                "_timestamp=" + timestamp +
                ", _levelPercent=" + levelPercent +
                '}';
    }
}
