/*
 * Checks VersionComparator.compareVersions, whose result is negative, zero or positive, as with a
 * Comparator.
 */
package app.camera.setup.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionComparatorTest {

    @Test
    public void numbersCompareAsIntegersNotText() {
        assertTrue(VersionComparator.compareVersions("0.10", "0.9") > 0);
        assertTrue(VersionComparator.compareVersions("2.1", "2.11") < 0);
    }

    @Test
    public void trailingZerosAreEqualAndSuffixesSortAfterPlainNumbers() {
        // Missing parts count as zero, so "1.0.0" equals "1" and "1.0.1" is greater. A letter
        // suffix sorts after the bare number, and two suffixes compare by their letter.
        assertEquals(0, VersionComparator.compareVersions("1.0.0", "1"));
        assertTrue(VersionComparator.compareVersions("1.0.1", "1") > 0);
        assertTrue(VersionComparator.compareVersions("2.1", "2.1b") < 0);
        assertTrue(VersionComparator.compareVersions("2.1a", "2.1b") < 0);
    }
}
