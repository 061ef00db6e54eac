/*
 * Orders recordings by start time, latest first; equal start times compare as 0, so a stable sort
 * keeps their input order.
 */
package app.comparators;

import camera.recording.Recording;

import java.util.Comparator;

public class ValueDescComparator implements Comparator<Recording> {
    public ValueDescComparator() {
    }

    @Override
    public int compare(Recording lhs, Recording rhs) {
        //descending comparison
        if (lhs.getStartTimeMillis() < rhs.getStartTimeMillis()) {
            return 1;
        } else if (lhs.getStartTimeMillis() == rhs.getStartTimeMillis()) {
            return 0;
        } else {
            return -1;
        }
    }
}
