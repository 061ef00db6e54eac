/*
 * Compares two version strings segment by segment through VersionParser and returns a negative,
 * zero or positive result. Numbers are compared first, then the text after them. Trailing segments
 * that are zero with no text are ignored, so "1.0" equals "1".
 */
package util.version;

public class VersionComparator {

    private VersionComparator() {
    }

    public static int compareVersions(String left, String right) {
        // A null argument makes VersionParser throw IllegalArgumentException.
        VersionParser v1 = new VersionParser(left);
        VersionParser v2 = new VersionParser(right);

        while (v1.next()) {
            if (!v2.next()) {
                do {
                    // Left has segments beyond right's end; any non-zero or suffixed one makes
                    // left larger, so "1.0.1" against "1.0" returns 1.
                    if (v1.getNumber() != 0 || v1.getIdentifier().length() != 0) {
                        return 1;
                    }
                } while (v1.next());

                return 0;
            }

            int n1 = v1.getNumber();
            String p1 = v1.getIdentifier();
            int n2 = v2.getNumber();
            String p2 = v2.getIdentifier();

            if (n1 < n2) {
                return -1;
            }
            if (n1 > n2) {
                return 1;
            }
            boolean n1IsNull = p1.length() == 0 ? true : false;
            boolean n2IsNull = p2.length() == 0 ? true : false;
            // When the numbers are equal, a segment without a suffix sorts first, so "1.2" against
            // "1.2a" returns -1. Two suffixes are compared with String.compareTo, whose result can
            // be any magnitude, not just 1 or -1.
            if (!n1IsNull || !n2IsNull) {
                if (n1IsNull) {
                    return -1;
                } else if (n2IsNull) {
                    return 1;
                }
                int res = p1.compareTo(p2);
                if (res != 0) {
                    return res;
                }
            }
        }

        if (v2.next()) {
            do {
                if (v2.getNumber() != 0 || v2.getIdentifier().length() != 0) {
                    return -1;
                }
            } while (v2.next());

            return 0;
        }

        return 0;
    }

    public static boolean areEqual(String left, String right) {
        return compareVersions(left, right) == 0;
    }
}
