/*
 * Room open-helper wiring for CameraAreaModeDatabase: createOpenHelper supplies a delegate that
 * creates, drops and checks the CameraAreaMode table, and Room calls its hooks while opening or
 * migrating the file. onOpen stores the opened database and starts the invalidation tracker, which
 * watches that single table so observers learn of writes. clearAllTables empties the table in a
 * transaction and then compacts the file, and cameraAreaModeDao lazily builds one DAO bound to
 * this database.
 */
package com.norlenex.nubo.data.geofence.mode;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.camera.area.db.CameraAreaModeDao;
import app.camera.area.db.CameraAreaModeDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class CameraAreaModeDatabase_Impl extends CameraAreaModeDatabase {
    /**
     * Lazily built DAO; volatile so a thread that sees it non-null also sees it fully constructed.
     */
    private volatile CameraAreaModeDao cameraAreaModeDaoImpl;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed here is the schema version, matching the @Database version on the parent
        // class.
        final RoomOpenHelper.Delegate _openCallback = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CameraAreaMode` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_cameraId` INTEGER NOT NULL, `_homeMode` INTEGER NOT NULL, `_awayMode` INTEGER NOT NULL, `_geofenceEnabled` INTEGER NOT NULL, `_notificationsEnabled` INTEGER NOT NULL, `_zoneId` INTEGER NOT NULL)");
                // Unique index: SQLite rejects a second row with the same _cameraId unless the
                // insert resolves the conflict, so each camera has at most one mode row.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CameraAreaMode__cameraId` ON `CameraAreaMode` (`_cameraId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema identity hash in Room's bookkeeping table; RoomOpenHelper
                // compares it with the identity hash given to its constructor when the file is
                // opened again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6bb75d6d15739d36dd8ebe92687317e')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when Room falls back to a destructive migration; registered callbacks are
                // told only after the table is gone.
                _db.execSQL("DROP TABLE IF EXISTS `CameraAreaMode`");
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
                // Set before the tracker is initialised and before callbacks run, so both work
                // against the open database.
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
                // Removes full-text-search sync triggers before a migration; this schema declares
                // no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsCameraAreaMode = new HashMap<String, TableInfo.Column>(7);
                // Column arguments are name, affinity, not-null, primary-key position (1 only for
                // _id, 0 for every other column), default value and origin.
                _columnsCameraAreaMode.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCameraAreaMode.put("_cameraId", new TableInfo.Column("_cameraId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCameraAreaMode.put("_homeMode", new TableInfo.Column("_homeMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCameraAreaMode.put("_awayMode", new TableInfo.Column("_awayMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCameraAreaMode.put("_geofenceEnabled", new TableInfo.Column("_geofenceEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCameraAreaMode.put("_notificationsEnabled", new TableInfo.Column("_notificationsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCameraAreaMode.put("_zoneId", new TableInfo.Column("_zoneId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCameraAreaMode = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCameraAreaMode = new HashSet<TableInfo.Index>(1);
                _indicesCameraAreaMode.add(new TableInfo.Index("index_CameraAreaMode__cameraId", true, Arrays.asList("_cameraId")));
                final TableInfo _infoCameraAreaMode = new TableInfo("CameraAreaMode", _columnsCameraAreaMode, _foreignKeysCameraAreaMode, _indicesCameraAreaMode);
                final TableInfo _existingCameraAreaMode = TableInfo.read(_db, "CameraAreaMode");
                // Validation fails when the live table differs from the expected one in any
                // column, index or foreign key; the message prints both so the mismatch can be
                // seen.
                if (!_infoCameraAreaMode.equals(_existingCameraAreaMode)) {
                    return new RoomOpenHelper.ValidationResult(false, "CameraAreaMode(com.norlenex.nubo.data.geofence.mode.CameraAreaMode).\n"
                            + " Expected:\n" + _infoCameraAreaMode + "\n"
                            + " Found:\n" + _existingCameraAreaMode);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        };
        final RoomOpenHelper _config = new RoomOpenHelper(configuration, _openCallback, "a6bb75d6d15739d36dd8ebe92687317e", "9f6e26f76135dca352d7f5f791942a67");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_config)
                .build();
        // The helper comes from the factory in the configuration, so the SQLite implementation is
        // chosen by whoever built the database.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views; only CameraAreaMode is tracked for invalidation.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CameraAreaMode");
    }

    @Override
    public void clearAllTables() {
        // Unless main-thread queries were allowed, this throws on the main thread, since the
        // delete and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CameraAreaMode`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction whether or not the delete succeeded: a full WAL checkpoint
            // first, then VACUUM only when no transaction is open, because SQLite refuses VACUUM
            // inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CameraAreaModeDao cameraAreaModeDao() {
        // Double-checked locking: the unlocked read is the fast path, and the second check under
        // the lock stops two threads from each creating a DAO.
        if (cameraAreaModeDaoImpl != null) {
            return cameraAreaModeDaoImpl;
        } else {
            synchronized(this) {
                if(cameraAreaModeDaoImpl == null) {
                    cameraAreaModeDaoImpl = new CameraAreaModeDaoImpl(this);
                }
                return cameraAreaModeDaoImpl;
            }
        }
    }
}
