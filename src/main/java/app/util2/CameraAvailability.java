/*
 * Emits whether a camera is connected, and returns false without loading any status when no user
 * is logged in.
 */
package app.util2;

import com.norlenex.nubo.application.M2Application;

import app.taldalio.device.Camera;

import io.reactivex.Single;

public final class CameraAvailability {

    public static Single<Boolean> checkCameraOnline(long localCameraId) {
        if (!M2Application.getAuthorizationManager().isLoggedIn()) {
            return Single.just(false);
        }
        return M2Application.getCameraManager().loadCameraStatus(localCameraId)
                .map(Camera::isConnected);
    }
}
