package timezone;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;

/**
 * Time zone helpers for events, whose time zone comes from the camera as an id such as
 * "Europe/Amsterdam".
 */
public final class TimeFormat {

    private TimeFormat() {
    }

    /**
     * The short time of day in the device's locale, e.g. "14:05" or "2:05 PM". Give it the
     * event's zone with withZone.
     */
    public static DateTimeFormatter getDateTimeFormatter() {
        return DateTimeFormat.shortTime();
    }

    /**
     * The zone for the id; a missing or unknown id gives the device's zone.
     */
    public static DateTimeZone getDateTimeZone(String timeZoneId) {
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
     * True when the zone shows the same clock time as the device right now.
     */
    public static boolean isLocalTimeZone(String timeZoneId) {
        long now = DateTimeUtils.currentTimeMillis();
        return getDateTimeZone(timeZoneId).getOffset(now) == DateTimeZone.getDefault().getOffset(now);
    }

    /**
     * The zone's short name at the given time in the device's language, e.g. "CET" in winter or
     * "CEST" in summer.
     */
    public static String getTimeZoneLabel(String timeZoneId, long timeMillis) {
        return getDateTimeZone(timeZoneId).getShortName(timeMillis, Locale.getDefault());
    }
}
