/*
 * Orders zones so those with at least one online camera come first, then those with a positive
 * offline count, then the rest, with each group sorted by name ignoring case.
 */
package app.comparators;

import android.util.LongSparseArray;

import app.taldalio.device.Camera;

import com.norlenex.nubo.data.model.zone.Zone;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ZoneComparator implements Comparator<Zone> {
    private static final int DEFAULT_COUNT = 0;
    /**
     * Both maps are keyed by zone id; a zone absent from either map counts as zero in that map.
     */
    private LongSparseArray<List<Camera>> onlineCameras;
    private LongSparseArray<Integer> offlineCameras;

    public ZoneComparator(LongSparseArray<List<Camera>> onlineCameras, LongSparseArray<Integer> offlineCameras) {
        this.onlineCameras = onlineCameras;
        this.offlineCameras = offlineCameras;
    }

    @Override
    public int compare(Zone lhs, Zone rhs) {
        int leftOnline = onlineCameras.get(lhs.getZoneId(), Collections.emptyList()).size();
        int rightOnline = onlineCameras.get(rhs.getZoneId(), Collections.emptyList()).size();
        int leftOffline = offlineCameras.get(lhs.getZoneId(), DEFAULT_COUNT);
        int rightOffline = offlineCameras.get(rhs.getZoneId(), DEFAULT_COUNT);
        // Example: zone A with no online cameras and 2 offline against zone B with one online
        // camera reaches the rightOnline branch and returns 1, so B sorts first.
        if (leftOnline > 0 && rightOnline > 0) return lhs.getName().compareToIgnoreCase(rhs.getName());
        else if (leftOnline > 0) return -1;
        else if (rightOnline > 0) return 1;
        else if (leftOffline > 0 && rightOffline > 0) return lhs.getName().compareToIgnoreCase(rhs.getName());
        else if (leftOffline > 0) return -1;
        else if (rightOffline > 0) return 1;
        else return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
