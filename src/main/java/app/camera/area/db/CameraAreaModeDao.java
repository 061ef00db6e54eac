package app.camera.area.db;

import b.a0.f_2;
import b.a0.s;
import b.a0.s0;
import b.a0.z;

import io.reactivex.Single;

import java.util.List;

@b.a0.b_2
public interface CameraAreaModeDao {
    /**
     * Returns the number of rows matched by _id and changed.
     */
    @s0
    int update(CameraAreaMode... cameraAreaModes);

    @s
    void insert(CameraAreaMode... cameraAreaModes);

    @f_2
    int delete(CameraAreaMode... cameraAreaModes);

    /**
     * When no row has this zone, this emits an empty list rather than an error.
     */
    @z("SELECT * FROM cameraAreaMode WHERE _zoneId = :zoneId")
    Single<List<CameraAreaMode>> observeByZoneId(long zoneId);

    /**
     * When no row matches, this ends in EmptyResultSetException; findByCameraId returns null
     * instead.
     */
    @z("SELECT * FROM cameraAreaMode WHERE _cameraId = :cameraId")
    Single<CameraAreaMode> observeByCameraId(long cameraId);

    @z("DELETE FROM cameraAreaMode WHERE _cameraId = :cameraId")
    void deleteByCameraId(long cameraId);

    @z("SELECT * FROM cameraAreaMode WHERE _cameraId = :cameraId")
    CameraAreaMode findByCameraId(long cameraId);
}
