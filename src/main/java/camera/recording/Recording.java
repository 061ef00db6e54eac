/*
 * A recorded clip read from JSON and exposed to the timeline as millisecond start and end times;
 * identity is the pair recordingId and cameraId, so equals and hashCode ignore the times.
 */
package camera.recording;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.gson.annotations.SerializedName;
import com.norlenex.nubo.data.model.recording.UrlConfiguration;

import app.timeline.day.RecordingInterval;

import java.util.Date;
import java.util.Objects;

public class Recording implements RecordingInterval {

  public static final String RECORDING_TYPE = "Recording";

  /**
   * Reported for a missing start or end time instead of throwing.
   */
  private static final long INVALID_TIME = -1;

  @SerializedName("recordingId")
  private long recordingId;

  @SerializedName("cameraId")
  private int cameraId;

  @SerializedName("startTime")
  private Date startTime;

  @SerializedName("endTime")
  private Date endTime;

  @SerializedName("closed")
  private Boolean closed;

  @SerializedName("urls")
  private UrlConfiguration urls;

  @Override
  public long getRecordingId() {
    return recordingId;
  }

  @Override
  public long getStartTimeMillis() {
    return startTime == null ? INVALID_TIME : startTime.getTime();
  }

  @Override
  public long getEndTimeMillis() {
    // When isClosed holds (closed field false, or start equal to end), the end is the current
    // clock time, so the value advances on each call.
    if (isClosed()) {
      return System.currentTimeMillis();
    }

    return endTime == null ? INVALID_TIME : endTime.getTime();
  }

  public int getCameraId() {
    return cameraId;
  }

  public UrlConfiguration getUrls() {
    return urls;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null
        || getClass() != obj.getClass()) {
      return false;
    }

    // Compare clip identifier and camera identifier value.
    final Recording recordingObj = (Recording) obj;
    return this.recordingId == recordingObj.recordingId
        && this.cameraId == recordingObj.cameraId;
  }

  public boolean isClosed() {
    // A null closed field falls through to the time check, which needs both times non-null.
    return closed != null && !closed
        || startTime != null && endTime != null && startTime.getTime() == endTime.getTime();
  }

  public void setEndTime(final long endTime) {
    this.endTime = new Date(endTime);
    // With closed true, isClosed passes only when the new end equals the start, so
    // getEndTimeMillis normally returns this stored time.
    this.closed = true;
  }

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  @Override
  public int hashCode() {
    return Objects.hash(this.recordingId, this.cameraId);
  }

  @Override
  public String toString() {
    return "Recording{"
        + "_recordingId="
        + recordingId
        + ", _cameraId="
        + cameraId
        + ", _startTime="
        + startTime
        + ", _endTime="
        + endTime
        + ", _closed="
        + closed
        + "}";
  }
}
