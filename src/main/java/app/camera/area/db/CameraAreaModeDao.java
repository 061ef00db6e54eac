/*
 * Declares data access for CameraAreaMode rows: batch update, insert and delete keyed by _id, zone
 * and camera lookups as RxJava Singles, a blocking camera lookup, and a delete by camera id.
 */
package app.camera.area.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface CameraAreaModeDao {
    @Update
    int update(CameraAreaMode... cameraAreaModes);

    @Insert
    void insert(CameraAreaMode... cameraAreaModes);

    @Delete
    int delete(CameraAreaMode... cameraAreaModes);

    @Query("SELECT * FROM cameraAreaMode WHERE _zoneId = :zoneId")
    Single<List<CameraAreaMode>> observeByZoneId(long zoneId);

    /**
     * Fails with an error when the camera has no row, whereas findByCameraId returns null.
     */
    @Query("SELECT * FROM cameraAreaMode WHERE _cameraId = :cameraId")
    Single<CameraAreaMode> observeByCameraId(long cameraId);

    @Query("DELETE FROM cameraAreaMode WHERE _cameraId = :cameraId")
    void deleteByCameraId(long cameraId);

    @Query("SELECT * FROM cameraAreaMode WHERE _cameraId = :cameraId")
    CameraAreaMode findByCameraId(long cameraId);
}
