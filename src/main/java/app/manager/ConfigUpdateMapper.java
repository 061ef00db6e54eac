/*
 * RxJava map step that caches CameraSettings in the repository under the fixed camera id and emits
 * the same settings object, so a stream caches what it delivers.
 */
package app.manager;

import camera.settings.CameraSettings;

import io.reactivex.functions.Function;

public final class ConfigUpdateMapper implements Function {
    public final CameraRepository cameraManager;
    public final long cameraId;

    public ConfigUpdateMapper(CameraRepository cameraManager, long cameraId) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
    }

    @Override
    public final Object apply(Object obj) {
        CameraSettings settings = (CameraSettings) obj;
        cameraManager.cacheSettings(cameraId, settings);
        return settings;
    }
}
