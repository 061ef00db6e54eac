/*
 * Builds a request window covering the 24 hours up to a millisecond timestamp, with both ends
 * formatted by Utils.formatUtc. For example, timestamp 86400000 gives a minimum at time 0.
 */
package summary.request;

import com.google.gson.annotations.SerializedName;

import app.util.Utils;

public class TimeWindow {

    private static final long ONE_DAY_MILLIS = 86400000L;

    @SerializedName("maxTimestamp")
    private final String maxTimestamp;
    @SerializedName("minTimestamp")
    private final String minTimestamp;

    public TimeWindow(long timestamp) {
        maxTimestamp = Utils.formatUtc(timestamp);
        minTimestamp = Utils.formatUtc(timestamp - ONE_DAY_MILLIS);
    }
}
