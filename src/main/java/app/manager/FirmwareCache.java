/*
 * Keeps per-camera firmware data in memory: a cached FirmwareVersionWrapper per camera ID, an
 * update-started flag per camera, and a string map written by putPair and read by getLabel.
 * isUpdateAvailable combines the camera's own firmware status string, the started flag and the
 * cached entry to decide whether an update can be offered. start empties all three maps, while
 * stop and release leave them untouched.
 */
package app.manager;

import android.util.LongSparseArray;

import app.device.store.LabelStore;
import app.taldalio.device.Camera;
import nubo.firmware.FirmwareVersionWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirmwareCache implements LabelStore {

    /**
     * Keyed by camera ID; get returns null for a camera that has no entry.
     */
    private LongSparseArray<FirmwareVersionWrapper> firmwareByCamera = new LongSparseArray<>();

    /**
     * ConcurrentHashMap rejects null values, but setUpdateStarted takes a primitive boolean, so
     * the autoboxed value is never null.
     */
    private Map<Long, Boolean> startedByCamera = new ConcurrentHashMap<>();

    private Map<String, String> changeLogs = new HashMap<>();

    @Override
    public String getLabel(String key) {
        return changeLogs.get(key);
    }

    @Override
    public String getTargetVersion(long cameraId) {
        FirmwareVersionWrapper firmware = firmwareByCamera.get(cameraId);
        // getTargetVersion gives the target version and getCurrentVersion the current one. Both give null for a
        // camera with no cached entry.
        return firmware != null ? firmware.getTargetVersion() : null;
    }

    @Override
    public void setFirmware(long cameraId, FirmwareVersionWrapper firmware) {
        firmwareByCamera.put(cameraId, firmware);
    }

    @Override
    public String getCurrentVersion(long cameraId) {
        FirmwareVersionWrapper firmware = firmwareByCamera.get(cameraId);
        return firmware != null ? firmware.getCurrentVersion() : null;
    }

    @Override
    public boolean isUpdateStarted(long cameraId) {
        Boolean flag = startedByCamera.get(cameraId);
        // A camera that was never marked has no entry and counts as not started; the null check
        // avoids an unboxing NullPointerException.
        return flag != null && flag;
    }

    @Override
    public void stop() {
    }

    @Override
    public void start() {
        firmwareByCamera.clear();
        startedByCamera.clear();
        changeLogs.clear();
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isUpdateAvailable(Camera camera) {
        // A null status is replaced so that the equals call below cannot throw.
        String firmwareStatus = camera.getFirmwareStatus() != null ? camera.getFirmwareStatus() : "unknown";
        long cameraId = camera.getCameraId();
        // Example: status "upgradable" with no started flag returns true at once, even when no
        // firmware entry is cached for the camera.
        if (firmwareStatus.equals("upgradable") && !isUpdateStarted(cameraId)) {
            return true;
        }
        FirmwareVersionWrapper firmware = firmwareByCamera.get(cameraId);
        // Otherwise the cached entry decides: it must exist, report upgradable, pass isSupported,
        // and no update may be marked as started.
        return firmware != null && firmware.isUpgradable() && isSupported(firmware.getTargetVersion()) && !isUpdateStarted(cameraId);
    }

    @Override
    public void putPair(String key, String value) {
        changeLogs.put(key, value);
    }

    @Override
    public void setUpdateStarted(long cameraId, boolean started) {
        startedByCamera.put(cameraId, started);
    }

    // Every target version is currently accepted.
    private boolean isSupported(String targetVersion) {
        return true;
    }
}
