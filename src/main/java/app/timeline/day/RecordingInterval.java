package app.timeline.day;

/**
 * A stretch of recorded video, drawn as a bar on the timeline. Times are milliseconds since the
 * epoch; -1 where unknown.
 */
public interface RecordingInterval {

    long getRecordingId();

    long getStartTimeMillis();

    long getEndTimeMillis();
}
