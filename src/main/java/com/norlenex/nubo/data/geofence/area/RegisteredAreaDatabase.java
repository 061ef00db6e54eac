/*
 * Room database holding the registered geofence areas in a single table at schema version 1. It is
 * shared as one lazily built instance that lasts for the process.
 */
package com.norlenex.nubo.data.geofence.area;

import android.content.Context;

import app.data.area.RegisteredArea;
import app.data.area.RegisteredAreaDao;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(
        entities = {RegisteredArea.class},
        version = 1,
        exportSchema = false)
public abstract class RegisteredAreaDatabase extends RoomDatabase {

    public abstract RegisteredAreaDao areaDao();

    private static volatile RegisteredAreaDatabase instance = null;

    private static final String DATABASE_NAME = "registered_area.db";

    private static RegisteredAreaDatabase buildDatabase(Context context) {
        return Room
                .databaseBuilder(context, RegisteredAreaDatabase.class, DATABASE_NAME)
                .build();
    }

    // Synchronized, so concurrent first calls build only one database; the context is used only on
    // the first call, and later calls ignore it.
    public synchronized static RegisteredAreaDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }
}
