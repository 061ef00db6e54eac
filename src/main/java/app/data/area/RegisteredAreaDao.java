/*
 * Declares the stored operations on areas: batch insert, update and delete, single lookups by area
 * id or zone id, and a deferred query for all rows.
 */
package app.data.area;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface RegisteredAreaDao {

    /**
     * Returns how many rows were removed, matched by row id.
     */
    @Delete
    int delete(RegisteredArea... areas);

    @Insert
    void insertAll(RegisteredArea... areas);

    @Query("SELECT * FROM registeredArea")
    Single<List<RegisteredArea>> getAll();

    @Query("SELECT * FROM registeredArea WHERE _areaId = :areaId")
    RegisteredArea findByAreaId(String areaId);

    @Query("SELECT * FROM registeredArea WHERE _zoneId = :zoneId")
    RegisteredArea findByZoneId(long zoneId);

    @Update
    int update(RegisteredArea... areas);

}
