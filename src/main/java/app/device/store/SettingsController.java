package app.device.store;

import io.reactivex.Completable;

public interface SettingsController extends Lifecycle {
  boolean isReady();

  void setBusy(boolean show);

  /**
   * Only saveChanges reports completion or failure; putSetting and setBusy return nothing.
   */
  Completable saveChanges();

  void putSetting(String key, String value);
}
