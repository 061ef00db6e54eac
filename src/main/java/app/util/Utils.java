/*
 * Static helpers for query-string handling, argument checks, UTF-8 decoding, timestamps and hex
 * decoding. Timestamps share a pattern with milliseconds and a numeric zone offset.
 * formatTimestamp builds a new formatter in the device's default time zone. formatUtc and parseUtc
 * share one UTC formatter and are synchronized, because SimpleDateFormat is not thread-safe.
 */
package app.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Shared by formatUtc and parseUtc only; any other use must hold the class lock as well.
     */
    private static final SimpleDateFormat UTC_FORMATTER = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    static {
        UTC_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static String appendParam(String url, String parameter, String value) {
        if (url.contains(parameter)) {
            return url;
        }

        return String.format(
                "%s%s=%s",
                url + (url.contains("?") ? "&" : "?"),
                parameter,
                value);
    }

    public static void checkNotEmpty(String string, String context) throws IllegalArgumentException {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.format("%s cannot be null or empty", context == null ? "Argument" : context));
        }
    }

    public static String toUtf8String(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
    /**
     * Finds the first occurrence of the name and skips one further character, assumed to be '='.
     * It then reads up to the next '&' or the end of the string. For example, "a=1&b=2" with "b"
     * gives "2".
     */
    public static String extractParam(String s, String parameterName) {
        if (!s.contains(parameterName)) {
            return null;
        }
        int min = s.indexOf(parameterName);
        int max = s.indexOf("&", min);
        return s.substring(min + parameterName.length() + 1, max >= 0 ? max : s.length());
    }
    /**
     * Uses the device's default time zone, so the same instant formats differently from formatUtc.
     */
    public static String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        return formatter.format(date);
    }

    public static synchronized String formatUtc(long timestamp) {
        Date date = new Date(timestamp);
        return UTC_FORMATTER.format(date);
    }
    /**
     * Each pair of digits becomes one byte, high digit first, and letters may be either case. For
     * example, "0aFF" gives {10, -1}, since 255 wraps to -1 as a byte; an empty string gives an
     * empty array.
     */
    public static byte[] hexToBytes(String value) throws IllegalArgumentException {
        int n = value.length();
        if (n % 2 != 0) {
            throw new IllegalArgumentException("hexBinary needs to be even-length: " + value);
        }

        byte[] bytes = new byte[n / 2];
        for (int i = 0; i < n; i += 2) {
            int high = hexDigitValue(value.charAt(i));
            int low = hexDigitValue(value.charAt(i + 1));

            if (high == -1 || low == -1) {
                throw new IllegalArgumentException(
                        "contains illegal character for hexBinary: " + value);
            }

            bytes[i / 2] = (byte) (high * 16 + low);
        }
        return bytes;
    }

    /**
     * Throws ParseException when the text does not fit the pattern. The offset written in the
     * text, not UTC, decides the instant returned.
     */
    public static synchronized long parseUtc(String s) throws ParseException {
        return UTC_FORMATTER.parse(s).getTime();
    }

    // Returns the value of a single hex digit, or -1 if the character is not one
    private static int hexDigitValue(char ch) {
        if ('0' <= ch && ch <= '9') {
            return ch - '0';
        } else if ('A' <= ch && ch <= 'F') {
            return ch - 'A' + 10;
        } else if ('a' <= ch && ch <= 'f') {
            return ch - 'a' + 10;
        }
        return -1;
    }
}
