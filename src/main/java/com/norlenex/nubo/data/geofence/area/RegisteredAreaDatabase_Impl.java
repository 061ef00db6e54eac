/*
 * Room database implementation for RegisteredArea. createOpenHelper supplies the callbacks that
 * create, drop, open and validate the schema, createInvalidationTracker watches the one table, and
 * clearAllTables empties it. On open the database is stored and invalidation tracking is started
 * before any registered callback runs. The DAO is created lazily and then shared.
 */
package com.norlenex.nubo.data.geofence.area;

import app.data.area.RegisteredAreaDao;
import app.data.area.RegisteredAreaDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class RegisteredAreaDatabase_Impl extends RegisteredAreaDatabase {
    private volatile RegisteredAreaDao _areaDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 matches the @Database version; the two hashes at the end are checked
        // against the identity hash stored in the master table to detect a schema that no
        // migration covers.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // _areaId is nullable TEXT, while the coordinates, radius, transition and zone id
                // are NOT NULL; _id is filled in by AUTOINCREMENT when it is left null on insert.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RegisteredArea` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_areaId` TEXT, `_latitude` REAL NOT NULL, `_longitude` REAL NOT NULL, `_radius` REAL NOT NULL, `_transition` INTEGER NOT NULL, `_zoneId` INTEGER NOT NULL)");
                // A duplicate non-null area id violates this unique index; SQLite still lets
                // several rows hold NULL in _areaId.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RegisteredArea__areaId` ON `RegisteredArea` (`_areaId`)");
                // The master table keeps one row with the schema identity hash, which Room
                // compares against the hash passed below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ba503eb1f834c9fc487cfcb75eee7082')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the area table during a destructive migration, then tells each
                // registered callback.
                _db.execSQL("DROP TABLE IF EXISTS `RegisteredArea`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stored before the callbacks run, so the invalidation tracker and any callback
                // that queries see the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected shape: for each column its SQL type, its NOT NULL flag and
                // its primary-key position, where only _id has position 1.
                final HashMap<String, TableInfo.Column> _columnsRegisteredArea = new HashMap<String, TableInfo.Column>(7);
                _columnsRegisteredArea.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegisteredArea.put("_areaId", new TableInfo.Column("_areaId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegisteredArea.put("_latitude", new TableInfo.Column("_latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegisteredArea.put("_longitude", new TableInfo.Column("_longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegisteredArea.put("_radius", new TableInfo.Column("_radius", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegisteredArea.put("_transition", new TableInfo.Column("_transition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegisteredArea.put("_zoneId", new TableInfo.Column("_zoneId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRegisteredArea = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRegisteredArea = new HashSet<TableInfo.Index>(1);
                _indicesRegisteredArea.add(new TableInfo.Index("index_RegisteredArea__areaId", true, Arrays.asList("_areaId")));
                final TableInfo _infoRegisteredArea = new TableInfo("RegisteredArea", _columnsRegisteredArea, _foreignKeysRegisteredArea, _indicesRegisteredArea);
                // Reads the table as it exists on disk; on a mismatch the result is false with
                // both descriptions, and Room refuses to open the database with that message.
                final TableInfo _existingRegisteredArea = TableInfo.read(_db, "RegisteredArea");
                if (! _infoRegisteredArea.equals(_existingRegisteredArea)) {
                    return new RoomOpenHelper.ValidationResult(false, "RegisteredArea(com.norlenex.nubo.data.geofence.area.RegisteredArea).\n"
                            + " Expected:\n" + _infoRegisteredArea + "\n"
                            + " Found:\n" + _existingRegisteredArea);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "ba503eb1f834c9fc487cfcb75eee7082", "7ec64a6cc7bd2a62b1771fcd219838ae");
        // The open helper gets the Room callback and the configured file name, so SQLite's create,
        // open and upgrade events reach the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no FTS shadow tables or views, so only RegisteredArea is tracked and its
        // observers are notified after writes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RegisteredArea");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, because the delete and the VACUUM run synchronously.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete commits only if setTransactionSuccessful is reached; if DELETE throws,
            // endTransaction rolls it back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `RegisteredArea`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // In the finally block, so the checkpoint runs even after a failed delete; it flushes
            // the write-ahead log into the main file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so this step is skipped when
            // clearAllTables was called within an outer transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public RegisteredAreaDao areaDao() {
        // Double-checked locking: the volatile field lets the fast path skip the lock, and the
        // second check inside the lock makes sure only one DAO is created when two threads race
        // here.
        if (_areaDao != null) {
            return _areaDao;
        } else {
            synchronized(this) {
                if(_areaDao == null) {
                    _areaDao = new RegisteredAreaDaoImpl(this);
                }
                return _areaDao;
            }
        }
    }
}
