package app.device.store;

import app.taldalio.device.SdCardInfo;

import java.util.Map;

/**
 * Not a Lifecycle; devices are keyed by boxed Long ids.
 */
public interface DeviceMap {
  Map<Long, SdCardInfo> getDevices();

  SdCardInfo getDevice(long deviceId);

  void putDevice(SdCardInfo device, int position);
}
