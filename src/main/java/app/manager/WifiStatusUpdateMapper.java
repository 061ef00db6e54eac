package app.manager;

import com.norlenex.nubo.data.model.WifiStatus;

import io.reactivex.functions.Function;

/**
 * Rx map step that hands the fetched WifiStatus for cameraId to the manager, then emits the value the
 * manager returns.
 */
public final class WifiStatusUpdateMapper implements Function {
    public final ConnectivityManagerImpl connectivityManager;
    public final long cameraId;

    public WifiStatusUpdateMapper(ConnectivityManagerImpl connectivityManager, long cameraId) {
        this.connectivityManager = connectivityManager;
        this.cameraId = cameraId;
    }

    @Override
    public final Object apply(Object obj) {
        WifiStatus wifiStatus = (WifiStatus) obj;
        return connectivityManager.cacheWifiStatus(cameraId, wifiStatus);
    }
}
