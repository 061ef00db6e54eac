/*
 * Removes from the zone list, in place, every zone whose ID equals the one given to the
 * constructor; the camera map is left unchanged.
 */
package app.zone.filter;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.norlenex.nubo.data.model.zone.Zone;

import app.taldalio.device.Camera;

import java.util.List;

/**
 * Remove zones that has matching Zone ID.
 *
 */
public class ZoneIdFilter implements ZoneFilter
{

    private long zoneId;

    public ZoneIdFilter(long zoneId)
    {
        this.zoneId = zoneId;
    }

    @Override
    public void filter(@NonNull List<Zone> zones, LongSparseArray<List<Camera>> cameras)
    {
        // Walking from the end lets remove(i) run without shifting the indices still to be
        // visited.
        for (int i = zones.size() - 1; i >= 0; i--)
        {
            Zone zone = zones.get(i);
            if (zone.getZoneId() == zoneId)
            {
                zones.remove(i);
            }
        }
    }
}
