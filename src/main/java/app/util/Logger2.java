/*
 * Logging facade whose methods all discard their arguments and do nothing, and isLoggable always
 * returns false. Calls through it produce no output, though callers still build their message
 * strings.
 */
package app.util;

public class Logger2 {

    public static void error(String tag, String message, Throwable tr) {
    }

    public static boolean isLoggable() {
        return false;
    }

    public static void info(String tag, final String message) {
    }

    public static void fatal(String tag, final String message, Throwable tr) {
    }

    public static void trace(String tag, final String message) {
    }

    public static void debug(String tag, final String message) {
    }

    public static void warning(String tag, final String message) {
    }

    public static void verbose(String tag, final String message) {
    }
}
