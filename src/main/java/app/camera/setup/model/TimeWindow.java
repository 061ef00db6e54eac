package app.camera.setup.model;

import com.google.gson.annotations.SerializedName;

/**
 * Time window given by a start and an end time.
 */
public class TimeWindow {
    /**
     * Both times are kept as the raw strings sent or received; nothing here parses or checks their
     * format.
     */
    @SerializedName("start")
    private String start;
    @SerializedName("end")
    private String end;

    public TimeWindow(String start, String end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Returns window ending time in string presentation.
     */
    public String getEnd() {
        return end;
    }

    /**
     * Returns window starting time in string presentation.
     */
    public String getStart() {
        return start;
    }
}
