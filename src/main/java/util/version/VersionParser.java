/*
 * Splits a version string into dot-separated segments, one per call to next, each read as a
 * leading decimal number plus the text up to the next dot. The cursor persists across calls, so
 * each parser makes one pass. The getters describe only the segment read by the latest call to
 * next.
 */
package util.version;

public class VersionParser {

    private int cursor;
    private final int length;
    private String identifier;
    private int number;
    private boolean numberPresent;
    private final String versionString;

    public VersionParser(final String versionString) {
        if (versionString == null) {
            throw new IllegalArgumentException("versionString is null");
        }
        this.versionString = versionString;
        length = versionString.length();
    }

    public int getNumber() {
        return number;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isNumberPresent() {
        return numberPresent;
    }

    /**
     * Returns false once the cursor reaches the end, leaving number 0 and identifier empty. For
     * example, "10.2b" yields (10, "") then (2, "b") and then false, and "rc1" yields number 0
     * with identifier "rc1".
     */
    public boolean next() {
        //
        // Reset informations
        //
        number = 0;
        identifier = "";
        numberPresent = false;

        //
        // Finish ?
        //
        if (cursor >= length) {
            return false;
        }
        numberPresent = true;

        //
        // Parse number
        //
        while (cursor < length) {
            char c = versionString.charAt(cursor);
            if (c < '0' || c > '9') {
                break;
            }
            // Digits accumulate in an int, so a digit run too long for an int wraps around.
            number *= 10;
            number += c - '0';
            cursor++;
        }

        //
        // Parse identifier
        //
        int posIdentifier = cursor;
        while (cursor < length) {
            char c = versionString.charAt(cursor);
            if (c == '.') {
                break;
            }
            cursor++;
        }

        identifier = versionString.substring(posIdentifier, cursor);

        //
        // Skip point
        //
        if (cursor < length) {
            // Steps past the dot so the next call starts on the following segment; with a trailing
            // dot nothing remains, so "1." yields one segment.
            cursor++;
        }
        return true;
    }
}
