/*
 * Declares zone management: a synchronous List and an Observable of Zone, refresh and load
 * operations, and creation, rename, delete and camera assignment returned as Single results. Each
 * creation variant yields a Long.
 */
package app.device.store;

import com.norlenex.nubo.data.model.zone.Zone;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface ZoneStore extends Lifecycle {
  Single<Long> createDefaultZone();

  Observable<List<Zone>> observeZones();

  /**
   * Redeclared from Lifecycle with the same signature, which changes nothing for implementers.
   */
  @Override
  void start();

  void refresh();

  List<Zone> getZones();

  Single<Boolean> deleteZone(long status);

  Single<Boolean> setZoneCameras(long userOwnerId, List<Long> zoneIds);

  Single<Long> createNamedZone(String server);

  Single<Long> createZone(String zonePin, String deviceName, String newPassword);

  Single<String> renameZone(long id, String prefix);

  void addZone(Zone zone);

  Single<List<Zone>> loadZones();
}
