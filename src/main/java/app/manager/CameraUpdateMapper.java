/*
 * RxJava map step that stores a camera's StreamProfiles in the repository under the id fixed at
 * construction, then passes the same object downstream unchanged, so caching rides along the
 * stream.
 */
package app.manager;

import app.camera.model.StreamProfiles;

import io.reactivex.functions.Function;

public final class CameraUpdateMapper implements Function {
    public final CameraRepository cameraManager;
    public final long cameraId;

    public CameraUpdateMapper(CameraRepository cameraManager, long cameraId) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
    }

    @Override
    public final Object apply(Object obj) {
        StreamProfiles streamProfiles = (StreamProfiles) obj;
        cameraManager.cacheStreamProfiles(cameraId, streamProfiles);
        return streamProfiles;
    }
}
