package app.manager;

import app.taldalio.device.MobileStatus;

import io.reactivex.functions.Function;

/**
 * Rx map step that hands the fetched MobileStatus for cameraId to the manager, then emits the value the
 * manager returns.
 */
public final class MobileStatusUpdateMapper implements Function {
    public final ConnectivityManagerImpl connectivityManager;
    public final long cameraId;

    public MobileStatusUpdateMapper(ConnectivityManagerImpl connectivityManager, long cameraId) {
        this.connectivityManager = connectivityManager;
        this.cameraId = cameraId;
    }

    @Override
    public final Object apply(Object obj) {
        MobileStatus mobileStatus = (MobileStatus) obj;
        return connectivityManager.cacheMobileStatus(cameraId, mobileStatus);
    }
}
