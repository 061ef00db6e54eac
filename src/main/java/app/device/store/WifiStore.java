/*
 * Declares per-user wifi status lists, replaced in full and always read back as NonNull, plus a
 * lookup by device id and name that may return null.
 */
package app.device.store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlenex.nubo.data.model.WifiStatus;

import java.util.List;

public interface WifiStore extends Lifecycle {
  void removeWifi(long position);

  @NonNull List<WifiStatus> getWifiList(long userId);

  @Nullable WifiStatus findWifi(long deviceId, String name);

  void setWifiList(long userId, @NonNull List<WifiStatus> status);
}
