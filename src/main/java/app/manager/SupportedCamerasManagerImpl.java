/*
 * Caches the server's list of supported device types for lookup by type id, alongside per-camera
 * device models and wizard models. The type list loads asynchronously through
 * loadSupportedCameras, started by stop() or lazily by ensureLoaded() from each lookup. The
 * loading flag allows one request at a time and stays set after success, so the list is fetched
 * once until start() resets everything. Lookups do not wait for the load, so calls made before it
 * finishes see empty maps.
 */
package app.manager;

import android.os.ConditionVariable;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.norlenex.nubo.data.model.SupportedWizardModel;

import app.device.store.ModelStore;
import app.taldalio.device.Device2;
import app.taldalio.device.DeviceModel;
import app.camera.api2.CameraRepository;
import wizard.api.WizardApi;
import app.log.AppLog;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class SupportedCamerasManagerImpl implements ModelStore {

    private static final String TAG = "SupportedCamerasManager";
    private static final String NUBO_CAMERA_TYPE = "BrabeVo";

    private final WizardApi wizardService;
    private final CameraRepository cameraService;
    private final List<SupportedWizardModel> wizardModels = new ArrayList<>();
    private final LongSparseArray<DeviceModel> cameras = new LongSparseArray<>();
    private final SparseArray<Device2.DisplayInfo> types = new SparseArray<>();
    private final List<Device2> supportedCameras = new ArrayList<>();
    /**
     * Type ids whose camera reports isNubo(); isSupported() answers from this set.
     */
    private Set<Integer> featuredTypeIds = new HashSet<>();
    private final AtomicBoolean loading = new AtomicBoolean();
    private final ConditionVariable loaded = new ConditionVariable();
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Type id of the last loaded camera reporting isDb11(). It stays 0 until one does, so before
     * then isValid(0) is true.
     */
    private long defaultTypeId;

    public SupportedCamerasManagerImpl(WizardApi wizardService, CameraRepository cameraService) {
        this.wizardService = wizardService;
        this.cameraService = cameraService;
    }

    private void loadSupportedCameras() {
        if (loading.compareAndSet(false, true)) {
            // Closed for the duration of a load and opened again on success or error.
            loaded.close();
            types.clear();
            supportedCameras.clear();
            subscriptions.add(
                wizardService.getSnifferDeviceTypes()
                    .subscribe(cameras -> onSupportedCamerasLoaded(cameras), e -> onLoadError(e))
            );
        }
    }

    private void ensureLoaded() {
        // Either a load is in flight or one has already succeeded; in both cases no second request
        // is sent.
        if (loading.get()) {
            return;
        }
        if (!supportedCameras.isEmpty()) {
            return;
        }
        loadSupportedCameras();
    }

    private void onSupportedCamerasLoaded(List<Device2> cameras) throws Exception {
        for (Device2 camera : cameras) {
            final int typeId = camera.getDeviceTypeId();
            types.put(typeId, camera.getDisplay());
            if (camera.isNubo()) {
                this.featuredTypeIds.add(typeId);
            }
            if (camera.isDb11()) {
                defaultTypeId = typeId;
            }
        }
        // Appended after the maps are filled, so a non-empty supportedCameras means types is
        // already populated.
        supportedCameras.addAll(cameras);
        loaded.open();
    }

    private void onLoadError(Throwable t) throws Exception {
        AppLog.logDebug(TAG, "cacheSupportedCameras()::Failed: " + t.getMessage());
        // Clearing the flag lets the next ensureLoaded() call retry the request.
        loading.set(false);
        loaded.open();
    }

    private DeviceModel cacheCamera(long cameraId, DeviceModel camera) throws Exception {
        cameras.put(cameraId, camera);
        return camera;
    }

    private List<SupportedWizardModel> cacheWizardModels(List<SupportedWizardModel> models) throws Exception {
        wizardModels.clear();
        wizardModels.addAll(models);
        return wizardModels;
    }

    @Override
    public Single<List<SupportedWizardModel>> getWizardModels() {
        // A failed fetch caches an empty list, so this check fails again and the next call
        // refetches.
        if (!wizardModels.isEmpty()) {
            // Emits the shared internal list itself, not a copy.
            return Single.just(wizardModels);
        }

        return wizardService.getWizardCameraModels()
                .onErrorReturnItem(Collections.emptyList())
                .map(this::cacheWizardModels);
    }

    @Override
    public String getModelName(int typeId) {
        ensureLoaded();
        final Device2.DisplayInfo display = types.get(typeId);
        return display != null ? display.getBrand() : "";
    }

    @Override
    public boolean isSupported(int typeId) {
        ensureLoaded();
        return featuredTypeIds.contains(typeId);
    }

    @Override
    public boolean hasModel(int typeId) {
        ensureLoaded();
        // True when the type's model label equals NUBO_CAMERA_TYPE. Unknown types get an empty
        // label and so return false.
        return getModelLabel(typeId).equals(NUBO_CAMERA_TYPE);
    }

    @Override
    public void start() {
        wizardModels.clear();
        cameras.clear();
        types.clear();
        supportedCameras.clear();
        loading.set(false);
        loaded.close();
        // clear() cancels pending loads but keeps the container usable for later loads.
        subscriptions.clear();
    }

    @Override
    public void stop() {
        loadSupportedCameras();
    }

    @Override
    public void release() {
        subscriptions.clear();
    }

    @Override
    public Single<DeviceModel> fetchModel(long cameraId) {
        // A cached model is served without a request. Otherwise a failed request yields a
        // DeviceModel built from empty strings, which AreaUpdateFunction then receives like any
        // other result.
        if (cameras.get(cameraId) != null) {
            return Single.just(cameras.get(cameraId));
        }

        return cameraService.getDeviceInfo(cameraId)
            .onErrorReturnItem(new DeviceModel("", ""))
            .map(new AreaUpdateFunction(this, cameraId));
    }

    @Override
    public List<Device2> getModels() {
        ensureLoaded();
        // Returns the live internal list, which is empty until the first load succeeds.
        return supportedCameras;
    }

    @Override
    public String getModelLabel(int typeId) {
        ensureLoaded();
        final Device2.DisplayInfo display = types.get(typeId);
        return display != null ? display.getModel() : "";
    }

    @Override
    public boolean isValid(int typeId) {
        ensureLoaded();
        return typeId == defaultTypeId;
    }

    @Override
    public Single<Device2.Capabilities> loadModelInfo(int typeId) {
        ensureLoaded();
        // Linear search over the loaded types. An unknown id, or a call made before loading
        // finishes, yields an IllegalArgumentException error.
        for (Device2 camera : supportedCameras) {
            if (camera.getDeviceTypeId() == typeId) {
                return Single.just(camera.getCapabilities());
            }
        }
        return Single.error(new IllegalArgumentException("Wrong typeId::" + typeId));
    }

    /**
     * Synchronous entry point to cacheCamera. rethrow lets the checked exception declared by
     * cacheCamera escape without a throws clause here.
     */
    public DeviceModel storeCamera(long cameraId, DeviceModel camera) {
        try {
            cacheCamera(cameraId, camera);
            return camera;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
