/*
 * Holds date patterns: a shared UTC ISO formatter used only inside synchronized methods, factories
 * that return a new formatter on every call, and wrappers over the user's system date and time
 * formats.
 */
package app.util2;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registry for constant date formats.
 * Clients should manage their own instances to avoid concurrency issues.
 */
public class DateFormats {

    public static Locale locale;
    private static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * SimpleDateFormat is not thread-safe; this single instance is touched only by the static
     * synchronized methods, which share the class lock.
     */
    private static final SimpleDateFormat ISO_FORMAT = new SimpleDateFormat(ISO_PATTERN, Locale.US);
    static {
        // Fixes output to UTC, so Z always prints the offset as +0000 whatever the device time
        // zone.
        ISO_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    public static final String FILE_TIMESTAMP_PATTERN = "yyyy-MM-dd HH-mm-ss.SSS";
    public static final String FILE_MINUTE_PATTERN = "yyyy-MM-dd HH-mm";

    public static SimpleDateFormat newFileTimestampFormat() {
        // Locale.ENGLISH keeps digits and symbols the same whatever the device language.
        return new SimpleDateFormat(FILE_TIMESTAMP_PATTERN, Locale.ENGLISH);
    }

    public static SimpleDateFormat newFileMinuteFormat() {
        return new SimpleDateFormat(FILE_MINUTE_PATTERN, Locale.ENGLISH);
    }

    public static DateFormat getSystemDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    /**
     * @return new date format
     */
    public static android.text.format.DateFormat createDateFormat(Context context) {
        return new android.text.format.DateFormat();
    }

    public static DateFormat getSystemTimeFormat(Context context) {
        return android.text.format.DateFormat.getTimeFormat(context);
    }

    public static synchronized String formatUtc(long millis) {
        Date date = new Date(millis);
        return ISO_FORMAT.format(date);
    }

    /**
     * Input must match ISO_PATTERN, including a numeric offset such as +0000; anything else throws
     * ParseException.
     */
    public static synchronized long parseUtc(String date) throws ParseException {
        return ISO_FORMAT.parse(date).getTime();
    }
}
