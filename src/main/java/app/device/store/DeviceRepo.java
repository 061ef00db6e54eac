/*
 * Declares per-device wifi, mobile and SIM status access. Each kind has a cached synchronous read,
 * a refresh that returns nothing, and an Observable stream. Wifi and mobile status also have a
 * one-shot Single fetch.
 */
package app.device.store;

import com.norlenex.nubo.data.model.WifiStatus;

import app.taldalio.device.MobileStatus;
import camera.sim.SimCard;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface DeviceRepo extends Lifecycle {
  Single<WifiStatus> fetchWifiStatus(long pid);

  SimCard getCachedSimCard(long pid);

  /**
   * Returns nothing, so callers see any new status only through the matching observe stream or a
   * later cached read.
   */
  void refreshWifiStatus(long userId);

  Single<MobileStatus> fetchMobileStatus(long userId);

  Observable<MobileStatus> observeMobileStatus(long pid);

  void refreshMobileStatus(long userId);

  MobileStatus getCachedMobileStatus(long caId);

  void setCachedWifiId(long pid, String deviceName);

  WifiStatus getCachedWifiStatus(long cid);

  Observable<WifiStatus> observeWifi(long reqId);

  void refreshSimCard(long userId);

  Observable<SimCard> observeSimCard(long reqId);
}
