/*
 * Map step bound to one camera id that caches each MobileStatus through
 * ConnectivityManagerImpl.cacheMobileStatus and then passes the same status downstream unchanged.
 */
package app.manager;

import app.taldalio.device.MobileStatus;

import io.reactivex.functions.Function;

public final class ValueApplier implements Function<MobileStatus, MobileStatus> {
    private final ConnectivityManagerImpl target;
    private final long cameraId;

    public ValueApplier(ConnectivityManagerImpl target, long cameraId) {
        this.target = target;
        this.cameraId = cameraId;
    }

    @Override
    public MobileStatus apply(MobileStatus status) {
        target.cacheMobileStatus(cameraId, status);
        return status;
    }
}
