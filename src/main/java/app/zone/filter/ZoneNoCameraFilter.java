/*
 * Removes from the zone list, in place, each zone whose camera list in the map, keyed by zone ID,
 * is empty; the map itself is not changed.
 */
package app.zone.filter;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.norlenex.nubo.data.model.zone.Zone;

import app.taldalio.device.Camera;

import java.util.List;

/**
 * Remove zones that does not have any camera.
 *
 */
public class ZoneNoCameraFilter implements ZoneFilter
{

    @Override public void filter(@NonNull List<Zone> zones, LongSparseArray<List<Camera>> cameras)
    {
        for (int i = zones.size() - 1; i >= 0; i--)
        {
            Zone zone = zones.get(i);
            // Every zone ID needs an entry in the map, because LongSparseArray.get returns null
            // for a missing key.
            List<Camera> camerasForZone = cameras.get(zone.getZoneId());
            if (camerasForZone.isEmpty())
            {
                zones.remove(i);
            }
        }
    }
}
