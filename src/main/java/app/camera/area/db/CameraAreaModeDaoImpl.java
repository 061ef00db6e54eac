package app.camera.area.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;

import b.a0.d0;
import b.a0.g0;
import b.a0.i_2;
import b.a0.j0;
import b.a0.j_2;
import b.a0.m0;
import b.a0.v0.b_2;
import b.a0.v0.c_2;
import b.c0.a.g_2;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Booleans are written as 1 or 0 and read back as true for any nonzero value.
 */
public final class CameraAreaModeDaoImpl implements CameraAreaModeDao {
    private final d0 __db;

    private final j_2<CameraAreaMode> __insertionAdapterOfCameraAreaMode;

    private final i_2<CameraAreaMode> __deletionAdapterOfCameraAreaMode;

    private final i_2<CameraAreaMode> __updateAdapterOfCameraAreaMode;

    private final m0 __preparedStmtOfDeleteByCameraId;

    public CameraAreaModeDaoImpl(final d0 __db) {
        this.__db = __db;
        this.__insertionAdapterOfCameraAreaMode = new j_2<CameraAreaMode>(__db) {
            @Override
            public String d() {
                // nullif(?, 0) turns an _id of 0 into NULL so the database picks the key. Any
                // other _id is written as given.
                return "INSERT OR ABORT INTO `CameraAreaMode` (`_id`,`_cameraId`,`_homeMode`,`_awayMode`,`_geofenceEnabled`,`_notificationsEnabled`,`_zoneId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void g(final g_2 stmt, final CameraAreaMode value) {
                stmt.T1(1, value.getId());
                stmt.T1(2, value.getCameraId());
                stmt.T1(3, value.getHomeMode());
                stmt.T1(4, value.getAwayMode());
                // Stored as 1 or 0. Readers treat any nonzero value as true.
                final int _tmp = value.isGeofenceEnabled() ? 1 : 0;
                stmt.T1(5, _tmp);
                final int _tmp_1 = value.isNotificationsEnabled() ? 1 : 0;
                stmt.T1(6, _tmp_1);
                stmt.T1(7, value.getZoneId());
            }
        };
        this.__deletionAdapterOfCameraAreaMode = new i_2<CameraAreaMode>(__db) {
            @Override
            public String d() {
                // Only _id selects the row. The other fields of the passed objects are ignored.
                return "DELETE FROM `CameraAreaMode` WHERE `_id` = ?";
            }

            @Override
            public void g(final g_2 stmt, final CameraAreaMode value) {
                stmt.T1(1, value.getId());
            }
        };
        this.__updateAdapterOfCameraAreaMode = new i_2<CameraAreaMode>(__db) {
            @Override
            public String d() {
                // Matches by _id and rewrites every column, _cameraId included. An object whose
                // _id matches no row changes nothing and adds 0 to the count.
                return "UPDATE OR ABORT `CameraAreaMode` SET `_id` = ?,`_cameraId` = ?,`_homeMode` = ?,`_awayMode` = ?,`_geofenceEnabled` = ?,`_notificationsEnabled` = ?,`_zoneId` = ? WHERE `_id` = ?";
            }

            @Override
            public void g(final g_2 stmt, final CameraAreaMode value) {
                stmt.T1(1, value.getId());
                stmt.T1(2, value.getCameraId());
                stmt.T1(3, value.getHomeMode());
                stmt.T1(4, value.getAwayMode());
                final int _tmp = value.isGeofenceEnabled() ? 1 : 0;
                stmt.T1(5, _tmp);
                final int _tmp_1 = value.isNotificationsEnabled() ? 1 : 0;
                stmt.T1(6, _tmp_1);
                stmt.T1(7, value.getZoneId());
                // Parameter 8 is the WHERE key and is bound from the same _id as parameter 1.
                stmt.T1(8, value.getId());
            }
        };
        this.__preparedStmtOfDeleteByCameraId = new m0(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM cameraAreaMode WHERE _cameraId = ?";
                return _query;
            }
        };
    }

    @Override
    public int update(final CameraAreaMode... cameraAreaModes) {
        __db.b();
        int _total = 0;
        __db.c();
        try {
            // _total counts the rows changed across all passed objects. A() is reached only when
            // the adapter call returns normally, while i() in finally runs on every path.
            _total += __updateAdapterOfCameraAreaMode.j(cameraAreaModes);
            __db.A();
            return _total;
        } finally {
            __db.i();
        }
    }

    @Override
    public void insert(final CameraAreaMode... cameraAreaModes) {
        __db.b();
        __db.c();
        try {
            // The passed objects do not get generated keys set here, so they keep _id 0 after the
            // call.
            __insertionAdapterOfCameraAreaMode.j(cameraAreaModes);
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    public int delete(final CameraAreaMode... cameraAreaModes) {
        __db.b();
        int _total = 0;
        __db.c();
        try {
            // Counts the rows removed. Objects whose _id is absent add nothing.
            _total += __deletionAdapterOfCameraAreaMode.j(cameraAreaModes);
            __db.A();
            return _total;
        } finally {
            __db.i();
        }
    }

    @Override
    public Single<List<CameraAreaMode>> observeByZoneId(final long zoneId) {
        final String _sql = "SELECT * FROM cameraAreaMode WHERE _zoneId = ?";
        // The statement is bound once here and shared by every subscription. Each subscription
        // runs call() again and re-reads the table.
        final g0 _statement = g0.d(_sql, 1);
        int _argIndex = 1;
        _statement.T1(_argIndex, zoneId);
        return j0.g(new Callable<List<CameraAreaMode>>() {
            @Override
            public List<CameraAreaMode> call() throws Exception {
                final Cursor _cursor = c_2.d(__db, _statement, false, null);
                try {
                    // Columns are looked up by name once per query, so the column order of SELECT
                    // * does not matter.
                    final int _cursorIndexOfId = b_2.c(_cursor, "_id");
                    final int _cursorIndexOfCameraId = b_2.c(_cursor, "_cameraId");
                    final int _cursorIndexOfHomeMode = b_2.c(_cursor, "_homeMode");
                    final int _cursorIndexOfAwayMode = b_2.c(_cursor, "_awayMode");
                    final int _cursorIndexOfGeofenceEnabled = b_2.c(_cursor, "_geofenceEnabled");
                    final int _cursorIndexOfNotificationsEnabled = b_2.c(_cursor, "_notificationsEnabled");
                    final int _cursorIndexOfZoneId = b_2.c(_cursor, "_zoneId");
                    // Sized from the cursor count. When nothing matches, the result is an empty
                    // list.
                    final List<CameraAreaMode> _result = new ArrayList<CameraAreaMode>(_cursor.getCount());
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
                        _item = new CameraAreaMode(_tmpCameraId,_tmpHomeMode,_tmpAwayMode,_tmpGeofenceEnabled,_tmpNotificationsEnabled,_tmpZoneId);
                        // _id is not a constructor argument, so it is set after construction.
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Later subscriptions still need the bound statement, so it is released only when this
            // Callable is garbage collected.
            @Override
            public void finalize() {
                _statement.i();
            }
        });
    }

    @Override
    public Single<CameraAreaMode> observeByCameraId(final long cameraId) {
        final String _sql = "SELECT * FROM cameraAreaMode WHERE _cameraId = ?";
        final g0 _statement = g0.d(_sql, 1);
        int _argIndex = 1;
        _statement.T1(_argIndex, cameraId);
        return j0.g(new Callable<CameraAreaMode>() {
            @Override
            public CameraAreaMode call() throws Exception {
                final Cursor _cursor = c_2.d(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = b_2.c(_cursor, "_id");
                    final int _cursorIndexOfCameraId = b_2.c(_cursor, "_cameraId");
                    final int _cursorIndexOfHomeMode = b_2.c(_cursor, "_homeMode");
                    final int _cursorIndexOfAwayMode = b_2.c(_cursor, "_awayMode");
                    final int _cursorIndexOfGeofenceEnabled = b_2.c(_cursor, "_geofenceEnabled");
                    final int _cursorIndexOfNotificationsEnabled = b_2.c(_cursor, "_notificationsEnabled");
                    final int _cursorIndexOfZoneId = b_2.c(_cursor, "_zoneId");
                    final CameraAreaMode _result;
                    // Only the first row is read. Any further rows for the same camera are
                    // ignored.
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
                    // RxJava's Single cannot emit null, so a missing row becomes an
                    // EmptyResultSetException error that carries the query text.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.b());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.i();
            }
        });
    }

    @Override
    public void deleteByCameraId(final long cameraId) {
        __db.b();
        // f(_stmt) in finally hands the statement back even when execution throws.
        final g_2 _stmt = __preparedStmtOfDeleteByCameraId.a();
        int _argIndex = 1;
        _stmt.T1(_argIndex, cameraId);
        __db.c();
        try {
            _stmt.E0();
            __db.A();
        } finally {
            __db.i();
            __preparedStmtOfDeleteByCameraId.f(_stmt);
        }
    }

    @Override
    public CameraAreaMode findByCameraId(final long cameraId) {
        // Unlike observeByCameraId, this queries at call time and returns null when no row
        // matches. The statement is used once, so it is released in finally with the cursor.
        final String _sql = "SELECT * FROM cameraAreaMode WHERE _cameraId = ?";
        final g0 _statement = g0.d(_sql, 1);
        int _argIndex = 1;
        _statement.T1(_argIndex, cameraId);
        __db.b();
        final Cursor _cursor = c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = b_2.c(_cursor, "_id");
            final int _cursorIndexOfCameraId = b_2.c(_cursor, "_cameraId");
            final int _cursorIndexOfHomeMode = b_2.c(_cursor, "_homeMode");
            final int _cursorIndexOfAwayMode = b_2.c(_cursor, "_awayMode");
            final int _cursorIndexOfGeofenceEnabled = b_2.c(_cursor, "_geofenceEnabled");
            final int _cursorIndexOfNotificationsEnabled = b_2.c(_cursor, "_notificationsEnabled");
            final int _cursorIndexOfZoneId = b_2.c(_cursor, "_zoneId");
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
            _statement.i();
        }
    }
}
