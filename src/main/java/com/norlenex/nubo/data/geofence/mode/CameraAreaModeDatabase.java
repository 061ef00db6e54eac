/*
 * Room database with one CameraAreaMode table at schema version 1, shared across the process as a
 * single instance.
 */
package com.norlenex.nubo.data.geofence.mode;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.camera.area.db.CameraAreaMode;
import app.camera.area.db.CameraAreaModeDao;

@Database(
        entities = {CameraAreaMode.class},
        version = 1,
        exportSchema = false)
public abstract class CameraAreaModeDatabase extends RoomDatabase {
    private static final String databaseName = "camera_area_mode.db";

    private static volatile CameraAreaModeDatabase instance;

    // Synchronized on the class, so concurrent first callers build only one database; later calls
    // return the cached instance, and the context passed then is not used.
    public static synchronized CameraAreaModeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    public abstract CameraAreaModeDao cameraAreaModeDao();

    private static CameraAreaModeDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context, CameraAreaModeDatabase.class, databaseName).build();
    }
}
