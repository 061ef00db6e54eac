/*
 * RxJava mapper for one zone that hands each WifiStatus it receives to
 * ConnectivityManagerImpl.cacheWifiStatus, then passes the same status on unchanged.
 */
package app.manager;

import com.norlenex.nubo.data.model.WifiStatus;

import io.reactivex.functions.Function;

public final class StatusForwarder implements Function {

  public final ConnectivityManagerImpl statusHandler;

  public final long zoneId;

  public StatusForwarder(ConnectivityManagerImpl statusHandler, long zoneId) {
    this.statusHandler = statusHandler;
    this.zoneId = zoneId;
  }

  @Override
  public final Object apply(Object o) {
    WifiStatus wifiStatus = (WifiStatus) o;
    statusHandler.cacheWifiStatus(zoneId, wifiStatus);
    return wifiStatus;
  }
}
