/*
 * A start and end pair kept as plain strings within an access point name; nothing here parses or
 * orders the two values.
 */
package camera.sim;

import com.google.gson.annotations.SerializedName;

public class ApnRange {
    @SerializedName("end")
    private String end;
    @SerializedName("start")
    private String start;

    public ApnRange(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getEnd() {
        return this.end;
    }

    public String getStart() {
        return this.start;
    }

    public String toString() {
        return "Range{ _start='" + this.start + '\'' + ", _end='" + this.end + '\'' + '}';
    }
}
