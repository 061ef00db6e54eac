/*
 * Declares zone operations: reading one zone, an account's zones and a zone's cameras, and
 * creating, renaming and deleting zones and setting a zone's camera list.
 */
package zone.api;

import com.norlenex.nubo.data.model.zone.Zone;

import app.taldalio.device.Camera;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface ZoneApi {

    Observable<Zone> getZone(long zoneId);

    Single<List<Zone>> getZones(int accountId);

    Observable<Camera[]> getZoneCameras(long zoneId);

    Single<Boolean> deleteZone(long zoneId);

    Single<Boolean> updateZoneCameras(long zoneId, List<Long> cameraIds);

    Single<Zone> createZone(String name, String countries, String timezone);

    Single<String> renameZone(long zoneId, String name);

}
