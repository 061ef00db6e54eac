/*
 * Declares persistence of camera area data. RegisteredArea records are looked up by name or id,
 * and per-user reads cover channels, the active and locked flags, and Camera.ZaltaRio state. Most
 * writes return a Completable, so callers learn when they finish or fail. addLocation takes a
 * LatLng centre and a float radius and yields a String.
 */
package app.device.store;

import com.google.android.gms.maps.model.LatLng;

import app.camera.area.db.CameraAreaMode;
import app.data.area.RegisteredArea;
import app.taldalio.device.Camera;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface DeviceStore extends Lifecycle {
  Single<RegisteredArea> findDeviceByName(String name);

  Single<List<CameraAreaMode>> getChannels(long userId);

  Single<Boolean> isActive(long userId);

  Single<String> addLocation(long userId, LatLng pointF, float radius);

  Single<Camera.ZaltaRio> getSettings(long userId);

  /**
   * Returns void, unlike the other writes, so it gives no completion or error signal.
   */
  void moveToGroup(List<Long> userId, long groupId);

  Single<Boolean> isLocked(long userId);

  Completable updateLocked(long userId, boolean locked);

  Completable updateVisible(long userId, boolean visible);

  Completable deleteByName(String name);

  Single<Camera.ZaltaRio> getStatus(long userId);

  Completable updateStatus(long userId, Camera.ZaltaRio zaltaRio);

  Completable saveStatus(long userId, Camera.ZaltaRio zaltaRio);

  Completable clearAll();

  Single<RegisteredArea> findById(long id);
}
