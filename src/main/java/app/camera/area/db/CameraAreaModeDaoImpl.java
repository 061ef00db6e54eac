/*
 * Implements the CameraAreaMode data access over one RoomDatabase. The constructor prepares
 * insert, delete and update adapters plus a reusable delete-by-camera statement, and each write
 * method wraps its adapter or statement in its own transaction. The read methods bind the camera
 * or zone id into a pooled RoomSQLiteQuery and map cursor rows to entities by column name. The
 * Single variants run the query only when subscribed, while findByCameraId runs it at once on the
 * calling thread.
 */
package app.camera.area.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CameraAreaModeDaoImpl implements CameraAreaModeDao {
    /**
     * Shared by every adapter, statement and query below, so all reads and writes go through the
     * same database and its transactions.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CameraAreaMode> __insertionAdapterOfCameraAreaMode;

    private final EntityDeletionOrUpdateAdapter<CameraAreaMode> __deletionAdapterOfCameraAreaMode;

    private final EntityDeletionOrUpdateAdapter<CameraAreaMode> __updateAdapterOfCameraAreaMode;

    /**
     * Reused across deleteByCameraId calls; each call acquires it, binds the camera id and
     * releases it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByCameraId;

    public CameraAreaModeDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR ABORT makes a duplicate _cameraId, which the unique index forbids, abort the
        // statement with an exception. nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a
        // fresh key, while an object with id 7 is inserted as row 7.
        this.__insertionAdapterOfCameraAreaMode = new EntityInsertionAdapter<CameraAreaMode>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `CameraAreaMode` (`_id`,`_cameraId`,`_homeMode`,`_awayMode`,`_geofenceEnabled`,`_notificationsEnabled`,`_zoneId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CameraAreaMode value) {
                // Positions 1 to 7 follow the column list in createQuery; changing either means
                // changing both.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getCameraId());
                stmt.bindLong(3, value.getHomeMode());
                stmt.bindLong(4, value.getAwayMode());
                // Booleans are stored as 1 or 0, and the read paths map any nonzero value back to
                // true.
                final int _tmp = value.isGeofenceEnabled() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1 = value.isNotificationsEnabled() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                stmt.bindLong(7, value.getZoneId());
            }
        };
        // Matches on _id only, so the other fields of the passed object are ignored. An object
        // still holding id 0 removes nothing, since inserts here never store 0 as a key.
        this.__deletionAdapterOfCameraAreaMode = new EntityDeletionOrUpdateAdapter<CameraAreaMode>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `CameraAreaMode` WHERE `_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CameraAreaMode value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // Rewrites every column of the row whose _id equals the object's id, so all fields must be
        // current, not only the changed ones. UPDATE OR ABORT throws if the new _cameraId already
        // belongs to another row. An id with no row changes nothing and adds 0 to the count.
        this.__updateAdapterOfCameraAreaMode = new EntityDeletionOrUpdateAdapter<CameraAreaMode>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `CameraAreaMode` SET `_id` = ?,`_cameraId` = ?,`_homeMode` = ?,`_awayMode` = ?,`_geofenceEnabled` = ?,`_notificationsEnabled` = ?,`_zoneId` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CameraAreaMode value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getCameraId());
                stmt.bindLong(3, value.getHomeMode());
                stmt.bindLong(4, value.getAwayMode());
                final int _tmp = value.isGeofenceEnabled() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1 = value.isNotificationsEnabled() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                stmt.bindLong(7, value.getZoneId());
                // Position 8 is the WHERE key; it repeats the id bound at position 1, so _id
                // itself never changes.
                stmt.bindLong(8, value.getId());
            }
        };
        // Reused between calls; the ? is bound per call in deleteByCameraId.
        this.__preparedStmtOfDeleteByCameraId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM cameraAreaMode WHERE _cameraId = ?";
                return _query;
            }
        };
    }

    /**
     * All objects are written in one transaction. When one update aborts, rows already changed in
     * the same call are rolled back as well, provided the call is not nested in an outer
     * transaction.
     */
    @Override
    public int update(final CameraAreaMode... cameraAreaModes) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // _total counts the rows changed across all passed objects. setTransactionSuccessful()
            // is reached only when the adapter call returns normally, while endTransaction() in
            // finally runs on every path.
            _total += __updateAdapterOfCameraAreaMode.handleMultiple(cameraAreaModes);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts all objects in one transaction. For insert(a, b) where b repeats a's camera id, the
     * insert aborts on b, skips setTransactionSuccessful, and endTransaction rolls back a as well.
     * No generated keys come back, so the passed objects keep id 0; re-read a row before updating
     * or deleting it.
     */
    @Override
    public void insert(final CameraAreaMode... cameraAreaModes) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCameraAreaMode.insert(cameraAreaModes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns how many rows were removed, matching each object by _id only; objects with no stored
     * row add 0.
     */
    @Override
    public int delete(final CameraAreaMode... cameraAreaModes) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total += __deletionAdapterOfCameraAreaMode.handleMultiple(cameraAreaModes);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Single<List<CameraAreaMode>> observeByZoneId(final long zoneId) {
        final String _sql = "SELECT * FROM cameraAreaMode WHERE _zoneId = ?";
        // The id is bound now, at call time, into a pooled query. The Callable below captures it
        // and reuses the same bound statement on every subscription.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, zoneId);
        // Nothing touches the database until the Single is subscribed, and each subscription runs
        // the query again on the subscribing thread.
        return Single.fromCallable(new Callable<List<CameraAreaMode>>() {
            @Override
            public List<CameraAreaMode> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run, before the loop; a
                    // missing column throws instead of reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfCameraId = CursorUtil.getColumnIndexOrThrow(_cursor, "_cameraId");
                    final int _cursorIndexOfHomeMode = CursorUtil.getColumnIndexOrThrow(_cursor, "_homeMode");
                    final int _cursorIndexOfAwayMode = CursorUtil.getColumnIndexOrThrow(_cursor, "_awayMode");
                    final int _cursorIndexOfGeofenceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "_geofenceEnabled");
                    final int _cursorIndexOfNotificationsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "_notificationsEnabled");
                    final int _cursorIndexOfZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "_zoneId");
                    // Sized from the row count; a zone with no rows yields an empty list, not an
                    // error.
                    final List<CameraAreaMode> _result = new ArrayList<CameraAreaMode>(_cursor.getCount());
                    // moveToNext starts before the first row, so each pass reads exactly one row
                    // in cursor order.
                    while (_cursor.moveToNext()) {
                        final long _tmpCameraId;
                        _tmpCameraId = _cursor.getLong(_cursorIndexOfCameraId);
                        final int _tmpHomeMode;
                        _tmpHomeMode = _cursor.getInt(_cursorIndexOfHomeMode);
                        final int _tmpAwayMode;
                        _tmpAwayMode = _cursor.getInt(_cursorIndexOfAwayMode);
                        final boolean _tmpGeofenceEnabled;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfGeofenceEnabled);
                        _tmpGeofenceEnabled = _tmp != 0;
                        final boolean _tmpNotificationsEnabled;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationsEnabled);
                        _tmpNotificationsEnabled = _tmp_1 != 0;
                        final long _tmpZoneId;
                        _tmpZoneId = _cursor.getLong(_cursorIndexOfZoneId);
                        final CameraAreaMode _item;
                        // The constructor takes no id, so setId runs after it. Skipping that step
                        // leaves the entity at 0, and a later update or delete would miss its row.
                        _item = new CameraAreaMode(_tmpCameraId,_tmpHomeMode,_tmpAwayMode,_tmpGeofenceEnabled,_tmpNotificationsEnabled,_tmpZoneId);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor on every path, including exceptions from column lookup or
                    // row reads.
                    _cursor.close();
                }
            }

            // The pooled query goes back only when this Callable is garbage-collected, since
            // repeated subscriptions still need its bound argument.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<CameraAreaMode> observeByCameraId(final long cameraId) {
        final String _sql = "SELECT * FROM cameraAreaMode WHERE _cameraId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, cameraId);
        return Single.fromCallable(new Callable<CameraAreaMode>() {
            @Override
            public CameraAreaMode call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfCameraId = CursorUtil.getColumnIndexOrThrow(_cursor, "_cameraId");
                    final int _cursorIndexOfHomeMode = CursorUtil.getColumnIndexOrThrow(_cursor, "_homeMode");
                    final int _cursorIndexOfAwayMode = CursorUtil.getColumnIndexOrThrow(_cursor, "_awayMode");
                    final int _cursorIndexOfGeofenceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "_geofenceEnabled");
                    final int _cursorIndexOfNotificationsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "_notificationsEnabled");
                    final int _cursorIndexOfZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "_zoneId");
                    final CameraAreaMode _result;
                    // The unique index on _cameraId allows at most one row, so the first row is
                    // the only one.
                    if(_cursor.moveToFirst()) {
                        final long _tmpCameraId;
                        _tmpCameraId = _cursor.getLong(_cursorIndexOfCameraId);
                        final int _tmpHomeMode;
                        _tmpHomeMode = _cursor.getInt(_cursorIndexOfHomeMode);
                        final int _tmpAwayMode;
                        _tmpAwayMode = _cursor.getInt(_cursorIndexOfAwayMode);
                        final boolean _tmpGeofenceEnabled;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfGeofenceEnabled);
                        _tmpGeofenceEnabled = _tmp != 0;
                        final boolean _tmpNotificationsEnabled;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationsEnabled);
                        _tmpNotificationsEnabled = _tmp_1 != 0;
                        final long _tmpZoneId;
                        _tmpZoneId = _cursor.getLong(_cursorIndexOfZoneId);
                        _result = new CameraAreaMode(_tmpCameraId,_tmpHomeMode,_tmpAwayMode,_tmpGeofenceEnabled,_tmpNotificationsEnabled,_tmpZoneId);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _result.setId(_tmpId);
                    } else {
                        _result = null;
                    }
                    // An absent camera surfaces as EmptyResultSetException, delivered through the
                    // Single's error path and never as a null value.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Removes the camera's row, if any. A camera with no row is a silent no-op, since the affected
     * count is discarded.
     */
    @Override
    public void deleteByCameraId(final long cameraId) {
        __db.assertNotSuspendingTransaction();
        // release(_stmt) in finally hands the statement back even when execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCameraId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, cameraId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByCameraId.release(_stmt);
        }
    }

    /**
     * Runs immediately on the calling thread and returns null when the camera has no row, unlike
     * observeByCameraId, which errors.
     */
    @Override
    public CameraAreaMode findByCameraId(final long cameraId) {
        final String _sql = "SELECT * FROM cameraAreaMode WHERE _cameraId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, cameraId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfCameraId = CursorUtil.getColumnIndexOrThrow(_cursor, "_cameraId");
            final int _cursorIndexOfHomeMode = CursorUtil.getColumnIndexOrThrow(_cursor, "_homeMode");
            final int _cursorIndexOfAwayMode = CursorUtil.getColumnIndexOrThrow(_cursor, "_awayMode");
            final int _cursorIndexOfGeofenceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "_geofenceEnabled");
            final int _cursorIndexOfNotificationsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "_notificationsEnabled");
            final int _cursorIndexOfZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "_zoneId");
            final CameraAreaMode _result;
            if(_cursor.moveToFirst()) {
                final long _tmpCameraId;
                _tmpCameraId = _cursor.getLong(_cursorIndexOfCameraId);
                final int _tmpHomeMode;
                _tmpHomeMode = _cursor.getInt(_cursorIndexOfHomeMode);
                final int _tmpAwayMode;
                _tmpAwayMode = _cursor.getInt(_cursorIndexOfAwayMode);
                final boolean _tmpGeofenceEnabled;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfGeofenceEnabled);
                _tmpGeofenceEnabled = _tmp != 0;
                final boolean _tmpNotificationsEnabled;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationsEnabled);
                _tmpNotificationsEnabled = _tmp_1 != 0;
                final long _tmpZoneId;
                _tmpZoneId = _cursor.getLong(_cursorIndexOfZoneId);
                _result = new CameraAreaMode(_tmpCameraId,_tmpHomeMode,_tmpAwayMode,_tmpGeofenceEnabled,_tmpNotificationsEnabled,_tmpZoneId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the Single variants, the query goes back to the pool as soon as this single
            // read finishes.
            _statement.release();
        }
    }
}
