/*
 * Declares loading of camera lists as Single results and per-id control of firmware update jobs,
 * with a Flowable of firmware update events selected by zone id.
 */
package app.device.store;

import io.reactivex.Flowable;
import io.reactivex.Single;

import app.taldalio.device.Camera;
import app.client.core.data.event.FirmwareUpdateEvent;

import java.util.List;

public interface DeviceLoader extends Lifecycle {
  Flowable<FirmwareUpdateEvent> observeFirmwareUpdates(long zoneId);

  Single<List<Camera>> loadDevices(boolean sync, long targetId);

  Single<List<Camera>> loadAll(boolean showLoading);

  void subscribeToFirmwareJobs(long id);

  void startFirmwareUpdate(long id);

  void cancelFirmwareJobs(long id);
}
