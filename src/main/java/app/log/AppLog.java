/*
 * Static logging front end over Timber that tags each message and then logs it at the chosen
 * priority. A Timber tag applies only to the next log call on the same thread, so every method
 * sets it immediately before logging.
 */
package app.log;

import timber.log.Timber;

public class AppLog {

    /**
     * Android's limit on log tag length: a 30-character tag keeps only its first 23 characters,
     * while null and shorter tags pass through unchanged.
     */
    public static final int MAX_TAG_LENGTH = 23;

    private static String truncateTag(final String tag) {
        if (tag != null && tag.length() > MAX_TAG_LENGTH) {
            return tag.substring(0, MAX_TAG_LENGTH);
        } else {
            return tag;
        }
    }

    public static void logVerbose(final String tag, final String msg) {
        applyTag(tag);
        Timber.v(msg);
    }

    public static void logDebug(final String tag, final String msg) {
        applyTag(tag);
        Timber.d(msg);
    }

    public static void logError(final String tag, final String msg, final Throwable t) {
        applyTag(tag);
        Timber.e(t, msg);
    }

    public static void logInfo(final String tag, final String msg) {
        applyTag(tag);
        Timber.i(msg);
    }

    private static void applyTag(final String tag) {
        Timber.tag(truncateTag(tag));
    }

    public static void logWarning(final String tag, final String msg) {
        applyTag(tag);
        Timber.w(msg);
    }

    public static void logWtf(final String tag, final String msg) {
        applyTag(tag);
        Timber.wtf(msg);
    }
}
