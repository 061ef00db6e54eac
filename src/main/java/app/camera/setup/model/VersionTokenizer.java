/*
 * Splits a version string into dot-separated tokens, each read as a leading decimal number plus
 * any trailing text. Callers loop on nextToken and read getNumber and getSuffix after each true
 * result.
 */
package app.camera.setup.model;

/**
 * Tokenizer class for version string like 0.9, 0.991, 2.1, etc.
 */
public class VersionTokenizer {
    private final String versionString;
    private final int length;
    private int index;
    private int number;
    private String suffix;
    private boolean found;

    public VersionTokenizer(String versionString) {
        if (versionString == null)
            throw new IllegalArgumentException("versionString is null");

        this.versionString = versionString;
        length = versionString.length();
    }

    public int getNumber() {
        return number;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean hasToken() {
        return found;
    }

    /**
     * Resets the fields first, so after a false return the number is 0 and the suffix is empty.
     * Example: "2.1b" gives (2, "") and then (1, "b").
     */
    public boolean nextToken() {
        number = 0;
        suffix = "";
        found = false;

        if (index >= length)
            return false;

        found = true;

        while (index < length) {
            int c = versionString.charAt(index);
            if (c >= '0' && c <= '9')
                number = number * 10 + (c - '0');
            else
                break;
            index++;
        }

        int suffixStart = index;

        while (index < length && versionString.charAt(index) != '.')
            index++;

        suffix = versionString.substring(suffixStart, index);

        // Skipping the dot means "1." yields one token, with no empty token after it.
        if (index < length)
            // Skip next dot
            index++;

        return true;
    }
}
