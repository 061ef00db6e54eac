package app.device.store;

import b.b.h0;
import b.b.i0;

import com.norlenex.nubo.data.model.WifiStatus;

import java.util.List;

/**
 * Every method returns a plain value, so each call finishes before returning.
 */
public interface WifiStore extends Lifecycle {
  void removeWifi(long position);

  @h0 List<WifiStatus> getWifiList(long userId);

  @i0 WifiStatus findWifi(long deviceId, String name);

  void setWifiList(long userId, @h0 List<WifiStatus> status);
}
