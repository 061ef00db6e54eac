/*
 * Orders zones by zone id ascending, placing null zones and zones without an id first and treating
 * all such entries as equal to each other.
 */
package app.comparators;

import com.norlenex.nubo.data.model.zone.Zone;

import java.util.Comparator;

public class ZoneIdComparator implements Comparator<Zone> {
    public ZoneIdComparator() {
    }

    @Override
    public int compare(Zone lhs, Zone rhs) {
        if (lhs == null || lhs.getZoneId() == null) return (rhs == null || rhs.getZoneId() == null) ? 0 : -1;
        else if (rhs == null || rhs.getZoneId() == null) return 1;
        else return lhs.getZoneId().compareTo(rhs.getZoneId());
    }
}
