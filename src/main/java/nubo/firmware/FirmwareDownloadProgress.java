/*
 * Download byte counts; getPercent truncates toward zero, e.g. 512 of 1024 gives 50.
 */
package nubo.firmware;

import com.google.gson.annotations.SerializedName;

public class FirmwareDownloadProgress {
    @SerializedName("total")
    private long _total;

    @SerializedName("current")
    private long _current;

    public int getPercent() {
        return (int) ((double) _current * 100. / (double) _total);
    }
}
