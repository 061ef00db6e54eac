/*
 * RxJava map step that hands a ClvrSupport value to the repository's cacheList and passes the same
 * object on, so the stream caches what it emits.
 */
package app.manager;

import billing.plan.ClvrSupport;

import io.reactivex.functions.Function;

public final class UserUpdateMapper implements Function {
    public final CameraRepository cameraManager;

    public UserUpdateMapper(CameraRepository cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public final Object apply(Object obj) {
        ClvrSupport clvrSupport = (ClvrSupport) obj;
        cameraManager.cacheList(clvrSupport);
        return clvrSupport;
    }
}
