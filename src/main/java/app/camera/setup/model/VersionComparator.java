package app.camera.setup.model;

/**
 * Class for comparing two version strings like 0.9, 0.991, 2.1, etc.
 */
public class VersionComparator {

    private VersionComparator() {}

    /**
     * Compare two version strings.
     *
     * NOTE: Use this instead of String.compareTo()
     *
     * @param versionA string A.
     * @param versionB string B.
     * @return The result is a negative integer if versionA is less than
     * versionB. The result is a positive integer if versionA is greater than
     * versionB. The result is zero if the strings are equal.
     */
    public static int compareVersions(String versionA, String versionB) {
        // A null version string makes the tokenizer throw IllegalArgumentException, so neither
        // argument may be null.
        VersionTokenizer tokenizerA = new VersionTokenizer(versionA);
        VersionTokenizer tokenizerB = new VersionTokenizer(versionB);

        while (tokenizerA.nextToken()) {
            if (!tokenizerB.nextToken()) {
                // versionA has tokens left, but versionB does not - a is bigger
                do {
                    // Trailing zero tokens without a suffix don't count, so "1.0.0" equals "1".
                    // Any nonzero or suffixed leftover token makes A bigger.
                    if (tokenizerA.getNumber() != 0 || tokenizerA.getSuffix().length() != 0) {
                        return 1;
                    }
                } while (tokenizerA.nextToken());
                return 0;
            }

            int numberA = tokenizerA.getNumber();
            int numberB = tokenizerB.getNumber();
            // Numbers are compared as integers, not text, so "0.10" is greater than "0.9".
            if (numberA != numberB) {
                // Numbers differ - version with bigger number is bigger
                if (numberA < numberB){
                    return -1;
                }
                else{
                    return 1;
                }
            }
            String suffixA = tokenizerA.getSuffix();
            String suffixB = tokenizerB.getSuffix();

            // Equal numbers: "2.1" sorts before "2.1b", and "2.1a" before "2.1b" by plain String
            // order.
            boolean isNoSufA = suffixA.length() == 0;
            boolean isNoSufB = suffixB.length() == 0;
            // A token without suffix is "smaller" than one with a suffix
            if (isNoSufA && isNoSufB)
                continue;
            else if (isNoSufA) {
                return -1;
            }
            else if (isNoSufB) {
                return 1;
            }

            // Returns the raw compareTo difference, so callers may get values other than -1 or 1.
            int dif = suffixA.compareTo(suffixB);
            if (dif != 0) {
                // Suffixes differ - compare them
                return dif;
            }
        }
        // This mirrors the leftover check above: "1" equals "1.0", but "1" is less than "1.0.1".
        if (!tokenizerB.nextToken()) {
            // Both versions are equal.
            return 0;
        }
        else {
            // versionB has tokens left and versionA does not - a is smaller
            do {
                if (tokenizerB.getNumber() != 0 || tokenizerB.getSuffix().length() != 0) {
                    return -1;
                }
            } while (tokenizerB.nextToken());
            return 0;
        }
    }

    /**
     * This is also true for "1.0" and "1", because trailing zero tokens are ignored.
     */
    public static boolean areVersionsEqual(String versionA, String versionB) {
        return compareVersions(versionA, versionB) == 0;
    }
}
