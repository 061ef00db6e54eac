/*
 * Declares storage and lookup of SdCardInfo by long device id; the setter also takes an int
 * position.
 */
package app.device.store;

import app.taldalio.device.SdCardInfo;

import java.util.Map;

public interface DeviceMap {
  Map<Long, SdCardInfo> getSdCardInfos();

  SdCardInfo getSdCardInfo(long deviceId);

  void putSdCardInfo(SdCardInfo device, int position);
}
