package app.ui.camera.zone;

import android.util.LongSparseArray;

import com.norlenex.nubo.data.model.zone.Zone;

import app.comparators.CameraNameComparator;
import app.comparators.ZoneComparator;
import app.taldalio.device.Camera;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Zone Camera Filter.
 */
public class ZoneCameraFilter {

    private final static CameraNameComparator CAMERA_ORDER = new CameraNameComparator();
    private final static int DEFAULT_VALUE = 0;

    private final List<Zone> zones;
    private final List<Camera> cameras;
    private final LongSparseArray<List<Camera>> camerasByZone;
    private final LongSparseArray<Integer> offlineCountByZone;

    /**
     * Constructor
     *
     * @param zones List of zones.
     */
    public ZoneCameraFilter(List<Zone> zones) {
        // Copies the zones, so filtering removes entries from this copy only. No cameras are
        // loaded by this constructor.
        this.zones = new ArrayList<>(zones);
        this.cameras = new ArrayList<>();
        this.camerasByZone = new LongSparseArray<>();
        this.offlineCountByZone = new LongSparseArray<>();
    }

    /**
     * Constructor
     *
     * @param zones List of zones.
     * @param cameras List of cameras.
     */
    public ZoneCameraFilter(List<Zone> zones, List<Camera> cameras) {
        this.zones = new ArrayList<>(zones);
        this.cameras = new ArrayList<>();
        this.camerasByZone = new LongSparseArray<>();
        this.offlineCountByZone = new LongSparseArray<>();
        // Builds the per-zone lists and offline counts and sorts them; see loadCameras.
        this.loadCameras(cameras);
    }

    /**
     * Keep matching cameras.
     *
     * @param query Search query.
     * @param cameras List of cameras.
     * @param zoneId Zone ID
     * @return True if a camera name in the zone matches search query.
     */
    private boolean keepMatchingCameras(String query, List<Camera> cameras, long zoneId) {
        boolean result = false;
        // Walks backwards so remove(i) does not shift the indexes still to be visited. The query
        // must already be lower case.
        for (int i=cameras.size()-1; i>=0; i--) {
            Camera camera = cameras.get(i);
            if (camera.getZoneId() == zoneId) {
                if (camera.getName().toLowerCase().contains(query)) {
                    result = true;
                } else {
                    cameras.remove(i);
                }
            }
        }
        return result;
    }

    /**
     * Filter the zones by search query.
     *
     * @param query Search query.
     */
    private void filterZones(String query) {
        // Works on a copy because loadCameras clears this.cameras before adding the list it is
        // given; passing this.cameras itself would empty it.
        List<Camera> remainingCameras = new ArrayList<>(this.cameras);
        for (int i=this.zones.size()-1; i>=0; i--) {
            Zone zone = zones.get(i);
            // When the zone name matches, the short-circuit skips keepMatchingCameras, so all of
            // that zone's cameras stay.
            if (!zone.getName().toLowerCase().contains(query.toLowerCase()) &&
                    !keepMatchingCameras(query.toLowerCase(), remainingCameras, zone.getZoneId())) {
                zones.remove(i);
            }
        }
        loadCameras(remainingCameras);
    }

    /**
     * Check if camera is connected, counting it as offline for its zone if not.
     *
     * @param camera {@link Camera} to check.
     * @return Whether the camera is connected or not.
     */
    private boolean tallyOfflineCamera(Camera camera) {
        // Only connected cameras pass on to a zone list; disconnected ones are only counted. E.g.
        // a zone with 3 cameras, 1 offline, gets a list of 2 and an offline count of 1.
        if (camera.isConnected()) {
            return true;
        }
        long zoneId = camera.getZoneId();
        int offlineCount = this.offlineCountByZone.get(zoneId, DEFAULT_VALUE);
        this.offlineCountByZone.put(zoneId, offlineCount + 1);
        return false;
    }

    /**
     * Sort Zone Cameras.
     *
     * @param zone {@link Zone} Object.
     */
    private void sortZoneCameras(Zone zone) throws Exception {
        sortCameraList(getCamerasForZone(zone.getZoneId()));
    }

    /**
     * Add to zone.
     *
     * @param camera Camera to add to its zone.
     */
    private void addToZone(Camera camera) throws Exception {
        getCamerasForZone(camera.getZoneId()).add(camera);
    }

    /**
     * Sort camera list.
     *
     * @param cameras a list of cameras.
     */
    private void sortCameraList(List<Camera> cameras) {
        Collections.sort(cameras, CAMERA_ORDER);
    }

    /**
     * Sort each zone.
     */
    private void sortEachZone() {
        Observable.fromIterable(this.zones).forEach(this::sortZoneCameras);
    }

    /**
     * Sort zones and cameras.
     */
    private void sortZonesAndCameras() {
        // The zone comparator is given camerasByZone and offlineCountByZone, so both are filled
        // before sorting; cameras in each zone are sorted afterwards.
        sortZoneList();
        sortEachZone();
    }

    /**
     * Sort zone list.
     */
    private void sortZoneList() {
        Collections.sort(this.zones, new ZoneComparator(this.camerasByZone, this.offlineCountByZone));
    }

    /**
     * Load cameras to zone.
     *
     * @param cameras Camera list.
     */
    private void loadCameras(List<Camera> cameras) {
        this.cameras.clear();
        this.cameras.addAll(cameras);
        this.camerasByZone.clear();
        this.offlineCountByZone.clear();

        // fromIterable with no scheduler runs synchronously, so the maps are complete when this
        // returns; doOnComplete sorts once, after the last camera is added.
        Observable.fromIterable(cameras)
                .filter(this::tallyOfflineCamera)
                .doOnComplete(this::sortZonesAndCameras)
                .forEach(this::addToZone);
    }

    /**
     * Filter cameras that match the search query.
     *
     * @param query Search query.
     * @return ZoneCameraFilter object.
     */
    public ZoneCameraFilter filterByQuery(String query) {
        filterZones(query);
        return this;
    }

    /**
     * Get a copy of this class.
     *
     * @return A new ZoneCameraFilter object.
     */
    @Override
    public ZoneCameraFilter clone() {
        // Starts from the current, possibly filtered, zones and reloads the cameras, so offline
        // counts and ordering are rebuilt rather than shared.
        ZoneCameraFilter other = new ZoneCameraFilter(this.zones);
        other.loadCameras(this.cameras);
        return other;
    }

    /**
     * Get a list of cameras associated with a zone.
     *
     * @param zoneId Zone ID.
     * @return List of cameras that is associated with a zone.
     */
    public List<Camera> getCamerasForZone(long zoneId) {
        // An unknown zone gets an empty list stored under its ID, so even a lookup adds a key.
        List<Camera> result = this.camerasByZone.get(zoneId);
        if (result == null) {
            result = new ArrayList<>();
            this.camerasByZone.put(zoneId, result);
        }
        return result;
    }

    /**
     * Get total camera count.
     *
     * @return Number of cameras.
     */
    public int getCameraTotal() {
        // Counts every loaded camera, offline ones included, unlike the per-zone lists.
        return this.cameras.size();
    }

    /**
     * Get offline count for a zone.
     *
     * @param zoneId ID of the zone.
     * @return Total number of offline cameras in a zone.
     */
    public int getOfflineCountForZone(long zoneId) {
        return this.offlineCountByZone.get(zoneId, DEFAULT_VALUE);
    }

    /**
     * Get list of zones that is filtered.
     *
     * @return List of zones.
     */
    public List<Zone> getZoneList() {
        // The live, filtered list; changes made by callers affect this filter.
        return this.zones;
    }
}
