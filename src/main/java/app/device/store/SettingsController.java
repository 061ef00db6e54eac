package app.device.store;

import io.reactivex.Completable;

public interface SettingsController extends Lifecycle {
  boolean isPushEnabled();

  void setPushEnabled(boolean show);

  /**
   * Only unregisterDevice reports completion or failure; registerForPushNotifications and setPushEnabled return nothing.
   */
  Completable unregisterDevice();

  void registerForPushNotifications(String key, String value);
}
