package app.zone.filter;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.norlenex.nubo.data.model.zone.Zone;

import app.taldalio.device.Camera;

import java.util.List;
import hugo.weaving.DebugLog;

/**
 * Remove zones that has zero matching cameras.
 *
 */
public class ZoneQueryFilter implements ZoneFilter
{

    private final String query;

    /**
     * @param filterQuery String query to filter
     */
    public ZoneQueryFilter(@NonNull String filterQuery)
    {
        // Lowercased once here. Names are lowercased on each comparison, so matching ignores case.
        // An empty query matches every name.
        query = filterQuery.toLowerCase();
    }

    /**
     * Checks that for all cameras, at least one matching camera exists.
     * <p>
     * WARNING:
     * <p>
     * THIS METHOD HAS SIDE EFFECT.
     * <p>
     * Removes non-matching cameras.
     *
     * @return {@code true} if at least one camera matches the query
     */
    private boolean hasMatchingCamera(List<Camera> cameras)
    {
        // Work in reverse
        int cameraSize = cameras.size() - 1;
        boolean matching = false;
        // Walks backwards so removing a camera does not skip the one after it.
        for (int i = cameraSize; i >= 0; i--)
        {
            Camera camera = cameras.get(i);
            String cameraName = camera.getName().toLowerCase();
            if (cameraName.contains(query))
            {
                matching = true;
            }
            else
            {
                cameras.remove(i);
            }

        }

        return matching;
    }

    @DebugLog
    @Override
    public void filter(@NonNull List<Zone> zones, LongSparseArray<List<Camera>> cameras)
    {
        for (int i = zones.size() - 1; i >= 0; i--)
        {
            Zone zone = zones.get(i);
            String zoneName = zone.getName();
            boolean zoneNameMatch = zoneName.toLowerCase().contains(query);
            // Camera names do not match?
            List<Camera> camerasForZone = cameras.get(zone.getZoneId());
            // Short-circuits: when the zone name matches, its cameras are never pruned. Otherwise
            // the non-matching cameras are removed from the shared list even if the zone stays.
            if (!zoneNameMatch && !hasMatchingCamera(camerasForZone))
            {
                // If no filtered cameras left and zone name do not match, remove
                zones.remove(i);
            }
        }
    }
}
