/*
 * Declares a String label lookup filled from label and code pairs, plus per-item firmware
 * tracking: current and target version strings, update availability for a Camera, and a started
 * flag.
 */
package app.device.store;

import app.taldalio.device.Camera;
import nubo.firmware.FirmwareVersionWrapper;

public interface LabelStore extends Lifecycle {

  String getLabel(String text);

  String getTargetVersion(long itemId);

  void setFirmware(long id, FirmwareVersionWrapper version);

  String getCurrentVersion(long id);

  boolean isUpdateStarted(long id);

  boolean isUpdateAvailable(Camera item);

  void putPair(String label, String code);

  void setUpdateStarted(long id, boolean enabled);
}
