package app.ui.camera.zone;

import android.util.LongSparseArray;

import com.norlenex.nubo.data.model.zone.Zone;

import app.taldalio.device.Camera;
import app.zone.filter.ZoneFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Zone Camera Cache
 */
public class ZoneCameraCache {

    /**
     * Guards zones, camerasByZone and the camera lists. It is public, so callers may synchronize
     * on it too; monitors are reentrant, so the nested synchronized calls below do not block.
     */
    public final Object lock = new Object();

    public LongSparseArray<List<Camera>> camerasByZone;
    public Set<Integer> hiddenZoneIds;
    public List<Zone> zones;

    public ZoneCameraCache() {
        this.hiddenZoneIds = new HashSet<>();
        this.zones = new ArrayList<>();
        this.camerasByZone = new LongSparseArray<>();
    }

    /**
     * Add Cameras To a Zone.
     *
     * @param cameras List of {@link Camera}
     */
    private void addCamerasToZones(List<Camera> cameras) {
        // Expects resetZoneCameras to have run first: get(zoneId) must already hold a list, or add
        // throws NullPointerException.
        synchronized (this.lock) {
            for (Camera camera : cameras) {
                long zoneId = camera.getZoneId();
                if (zoneId == (int) zoneId && this.hiddenZoneIds.contains((int) zoneId)) {
                    continue;
                }
                camerasByZone.get(zoneId).add(camera);
            }
        }
    }

    /**
     * Reset Zone Cameras.
     *
     * @param cameras List of {@link Camera}
     */
    private void resetZoneCameras(List<Camera> cameras) {
        // Creates an empty list for each camera's zone, or empties the existing one, before
        // addCamerasToZones fills them.
        synchronized (this.lock) {
            for (Camera camera : cameras) {
                long zoneId = camera.getZoneId();
                if (zoneId == (int) zoneId && this.hiddenZoneIds.contains((int) zoneId)) {
                    continue;
                }

                if (camerasByZone.get(zoneId) == null) {
                    camerasByZone.put(zoneId, new ArrayList<Camera>());
                } else {
                    camerasByZone.get(zoneId).clear();
                }
            }
        }
    }

    /**
     * Sort Cameras, connected ones first, then by name.
     *
     * @param cameras List of {@link Camera}
     */
    private void sortCameras(List<Camera> cameras) {
        // Connected cameras first, then case-insensitive name order; e.g. online "b", offline "A",
        // online "a" sorts to "a", "b", "A".
        Collections.sort(cameras, (first, second) -> {
            if (first.isConnected() && !second.isConnected()) {
                return -1;
            }

            if (!first.isConnected() && second.isConnected()) {
                return 1;
            }
            return first.getName().compareToIgnoreCase(second.getName());
        });
    }

    /**
     * Sort Zones.
     */
    private void sortZones() {
        Collections.sort(this.zones, (first, second) ->
                first.getName().compareToIgnoreCase(second.getName()));
    }

    /**
     * Apply ZonesFilter.
     *
     * @param zonesFilter {@link ZoneFilter}
     * @return ZoneCameraCache
     */
    public ZoneCameraCache applyFilter(ZoneFilter zonesFilter) {
        synchronized (this.lock) {
            // The filter receives the live list and map, not copies, so any change it makes stays
            // in this cache.
            zonesFilter.filter(this.zones, this.camerasByZone);
            return this;
        }
    }

    /**
     * Clear all cameras.
     */
    public void clearCameras() {
        // Empties each zone's list but keeps its key, so zones stay present with zero cameras. Not
        // locked itself; setCameras calls it under the lock.
        for (int i=0; i<this.camerasByZone.size(); i++) {
            long key = this.camerasByZone.keyAt(i);
            if (this.camerasByZone.get(key) != null) {
                this.camerasByZone.get(key).clear();
            }
        }
    }

    /**
     * Clone cache.
     *
     * @return ZoneCameraCache
     */
    @Override
    public ZoneCameraCache clone() {
        // The new lists hold the same Zone and Camera objects; adding or removing entries in the
        // copy leaves this cache untouched.
        ZoneCameraCache other = new ZoneCameraCache();
        synchronized (this.lock) {
            other.zones.addAll(this.zones);
            for (int i=0; i<this.camerasByZone.size(); i++) {
                long key = this.camerasByZone.keyAt(i);
                other.camerasByZone.put(key, new ArrayList<Camera>());
                List<Camera> cameras = this.camerasByZone.get(key);
                other.camerasByZone.get(key).addAll(cameras);
            }
        }
        return other;
    }

    /**
     * Fill Zone List.
     */
    public void fillZoneLists() {
        synchronized (this.lock) {
            for (Zone zone: this.zones) {
                long zoneId = zone.getZoneId();
                // Gives each listed zone a list if it has none, so lookups for those zones return
                // a list rather than null.
                if (camerasByZone.get(zoneId) == null) {
                    camerasByZone.put(zoneId, new ArrayList<Camera>());
                }
            }
        }
    }

    /**
     * Get list of cameras in zone.
     *
     * @param zoneId ID of the zone.
     * @return List of cameras.
     */
    public List<Camera> getCameras(long zoneId) {
        // Returns a sorted copy, so the cached list keeps insertion order and callers' changes do
        // not reach it. The zone must have a list; a missing key makes the copy throw.
        List<Camera> camera = new ArrayList<>(this.camerasByZone.get(zoneId));
        sortCameras(camera);
        return camera;
    }

    /**
     * Get number of cameras in a zone.
     *
     * @param zoneId ID of the zone.
     * @return Number of cameras.
     */
    public int getCameraCount(int zoneId) {
        // Throws NullPointerException for a zone with no list; setZones and setCameras create
        // lists for their zones.
        return this.camerasByZone.get(zoneId).size();
    }

    /**
     * Get list of zones.
     *
     * @return Zone list.
     */
    public List<Zone> getZones() {
        // Returns the live list, not a copy.
        return zones;
    }

    /**
     * Unhide zone by zone id.
     *
     * @param zoneId Zone id.
     */
    public void unhideZone(int zoneId) {
        this.hiddenZoneIds.remove(zoneId);
    }

    /**
     * Hide zone by zone id.
     *
     * @param zoneId Zone id.
     */
    public void hideZone(int zoneId) {
        this.hiddenZoneIds.add(zoneId);
    }

    /**
     * Add cameras to zones.
     *
     * @param cameras List of cameras.
     * @return ZoneCameraCache
     */
    public ZoneCameraCache setCameras(List<Camera> cameras) {
        synchronized (this.lock) {
            // Order matters: lists are cleared and created before cameras are added, and zones are
            // re-sorted last.
            clearCameras();
            resetZoneCameras(cameras);
            addCamerasToZones(cameras);
            sortZones();
            return this;
        }
    }

    /**
     * Set the zone list, skipping hidden zones.
     *
     * @param zones List of zones.
     * @return ZoneCameraCache
     */
    public ZoneCameraCache setZones(List<Zone> zones) {
        synchronized (this.lock) {
            this.zones.clear();
            for (Zone zone: zones) {
                if (!this.hiddenZoneIds.contains(zone.getZoneId().intValue())) {
                    this.zones.add(zone);
                }
            }
            // Runs after the zone list is rebuilt so every kept zone gets a camera list.
            fillZoneLists();
            sortZones();
        }
        return this;
    }

}
