package app.manager;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlenex.nubo.data.model.WifiStatus;

import app.device.store.WifiStore;
import network.wifi.WifiNetworkStore;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the Wi-Fi network lists of each camera in memory.
 */
public class NetworkStatusCache implements WifiStore {
  // <CameraId, WifiNetworkStore>
  private final LongSparseArray<WifiNetworkStore> networksByCamera = new LongSparseArray<>();

  /**
   * Each store is emptied before the map drops it, so anything still holding one of these stores
   * no longer sees the old networks.
   */
  @Override public void start() {
    for (int index = 0; index < networksByCamera.size(); index++) {
      WifiNetworkStore networkStore = networksByCamera.valueAt(index);
      networkStore.clearNetworks();
    }
    networksByCamera.clear();
  }

  @Override public void stop() {
    // DO NOTHING
  }

  @Override public void release() {
    // DO NOTHING
  }

  /**
   * Locate WifiStatus for the given SSID from local cache.
   *
   * @param cameraId Camera ID.
   * @param ssid Wifi SSID.
   * @return WifiStatus or null.
   */
  @Override
  public @Nullable WifiStatus findWifi(long cameraId, String ssid) {
    WifiNetworkStore networkStore = networksByCamera.get(cameraId);
    if (networkStore == null) {
      return null;
    }
    return networkStore.findByNetworkId(ssid);
  }

  /**
   * Update network list.
   *
   * @param cameraId Camera ID.
   * @param networks Networks status list.
   */
  @Override
  public void setWifiList(long cameraId, @NonNull List<WifiStatus> networks) {
    // The first list for a camera creates its store. Later lists update that same store in place,
    // so each camera keeps one store instance.
    WifiNetworkStore networkStore = networksByCamera.get(cameraId);
    if (networkStore == null) {
      networksByCamera.put(cameraId, new WifiNetworkStore(networks));
    } else {
      networkStore.updateNetworks(networks);
    }
  }

  /**
   * Get cached networks status.
   *
   * @param cameraId Camera ID.
   * @return Networks status list.
   */
  @Override
  public @NonNull List<WifiStatus> getWifiList(long cameraId) {
    // A camera with no cached store yields an empty list, never null.
    WifiNetworkStore networkStore = networksByCamera.get(cameraId);
    if (networkStore == null) {
      return Collections.emptyList();
    }
    return networkStore.getNetworks();
  }

  @Override
  public void removeWifi(long cameraId) {
    // Only empties the store and keeps the map entry, so a later setWifiList updates this store
    // rather than creating a new one.
    WifiNetworkStore networkStore = networksByCamera.get(cameraId);
    if (networkStore != null) {
      networkStore.clearNetworks();
    }
  }
}
