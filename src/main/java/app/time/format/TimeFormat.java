package app.time.format;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Formats event times for file names ("2024-05-17 14-05-33"), in the time zone of the camera
 * that recorded them.
 */
public final class TimeFormat {

    private static final TimeFormat INSTANCE = new TimeFormat(DateTimeFormat.forPattern("yyyy-MM-dd HH-mm-ss"));

    private final DateTimeFormatter formatter;

    private TimeFormat(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    public static TimeFormat getInstance() {
        return INSTANCE;
    }

    /**
     * The zone for the id; a missing or unknown id gives the device's zone.
     */
    public static DateTimeZone getTimeZone(String timeZoneId) {
        if (timeZoneId == null || timeZoneId.isEmpty()) {
            return DateTimeZone.getDefault();
        }
        try {
            return DateTimeZone.forID(timeZoneId);
        } catch (IllegalArgumentException e) {
            return DateTimeZone.getDefault();
        }
    }

    /**
     * A format like this one that shows times in the given zone.
     */
    public TimeFormat withTimeZone(DateTimeZone zone) {
        return new TimeFormat(formatter.withZone(zone));
    }

    public String format(long timestamp) {
        return formatter.print(timestamp);
    }
}
