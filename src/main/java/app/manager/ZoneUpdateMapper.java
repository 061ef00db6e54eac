/*
 * RxJava map step that caches a camera's DetectionSettings in the repository under the id fixed at
 * construction. It emits the same object, so caching happens as values pass through.
 */
package app.manager;

import camera.status.model.settings.DetectionSettings;

import io.reactivex.functions.Function;

public final class ZoneUpdateMapper implements Function {
    public final CameraRepository cameraManager;
    public final long cameraId;

    public ZoneUpdateMapper(CameraRepository cameraManager, long cameraId) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
    }

    @Override
    public final Object apply(Object obj) {
        DetectionSettings detectionSettings = (DetectionSettings) obj;
        cameraManager.cacheDetection(cameraId, detectionSettings);
        return detectionSettings;
    }
}
