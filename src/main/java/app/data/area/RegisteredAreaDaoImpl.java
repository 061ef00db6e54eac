/*
 * Implements the area DAO on a RoomDatabase. Writes go through three adapters built once in the
 * constructor, each pairing an SQL statement with a bind method that copies an area's fields into
 * numbered placeholders. Each write wraps an adapter call in a transaction that is marked
 * successful only after the call returns. Reads bind arguments to a pooled query and rebuild areas
 * from cursor columns. Single lookups run at once on the calling thread, while getAll defers its
 * query until its Single is subscribed.
 */
package app.data.area;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class RegisteredAreaDaoImpl implements RegisteredAreaDao {
  private final RoomDatabase __db;

  /**
   * Each adapter runs its statement once per area passed in, calling bind before each run.
   */
  private final EntityInsertionAdapter<RegisteredArea> __insertionAdapterOfRegisteredArea;

  private final EntityDeletionOrUpdateAdapter<RegisteredArea> __deletionAdapterOfRegisteredArea;

  private final EntityDeletionOrUpdateAdapter<RegisteredArea> __updateAdapterOfRegisteredArea;

  public RegisteredAreaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRegisteredArea = new EntityInsertionAdapter<RegisteredArea>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new area with the default id gets a row id
        // chosen by SQLite, and any other id is inserted as given. OR ABORT makes a row whose
        // _areaId is already taken fail on the unique index.
        return "INSERT OR ABORT INTO `RegisteredArea` (`_id`,`_areaId`,`_latitude`,`_longitude`,`_radius`,`_transition`,`_zoneId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RegisteredArea value) {
        // Placeholder numbers follow the column list in the query above, and reordering one
        // without the other would store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        if (value.getAreaId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAreaId());
        }
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        // The float radius is widened to double for binding and narrowed back with getFloat when
        // read.
        stmt.bindDouble(5, value.getRadius());
        stmt.bindLong(6, value.getTransition());
        stmt.bindLong(7, value.getZoneId());
      }
    };
    this.__deletionAdapterOfRegisteredArea = new EntityDeletionOrUpdateAdapter<RegisteredArea>(__db) {
      @Override
      public String createQuery() {
        // Deletes by row id alone, so an area whose id is still 0 matches no row and counts as
        // zero.
        return "DELETE FROM `RegisteredArea` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RegisteredArea value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRegisteredArea = new EntityDeletionOrUpdateAdapter<RegisteredArea>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose _id matches, setting _id to its own value. An
        // area that was never stored has id 0 and updates nothing, and giving an area an _areaId
        // that another row holds aborts on the unique index.
        return "UPDATE OR ABORT `RegisteredArea` SET `_id` = ?,`_areaId` = ?,`_latitude` = ?,`_longitude` = ?,`_radius` = ?,`_transition` = ?,`_zoneId` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RegisteredArea value) {
        stmt.bindLong(1, value.getId());
        if (value.getAreaId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAreaId());
        }
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        stmt.bindDouble(5, value.getRadius());
        stmt.bindLong(6, value.getTransition());
        stmt.bindLong(7, value.getZoneId());
        // The eighth placeholder is the WHERE key, bound to the same id as the first.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public int delete(final RegisteredArea... areas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per area and returns the total of rows removed, so an
      // empty array gives 0.
      int result = __deletionAdapterOfRegisteredArea.handleMultiple(areas);
      // Reached only after every area is handled. If any statement throws, endTransaction in the
      // finally block rolls back all rows of this call.
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RegisteredArea... areas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under OR ABORT, a duplicate _areaId anywhere in the array throws here and skips
      // setTransactionSuccessful, so none of this call's areas stay stored.
      __insertionAdapterOfRegisteredArea.insert(areas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<RegisteredArea>> getAll() {
    final String _sql = "SELECT * FROM registeredArea";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The statement is acquired now, but the query runs only when the Single is subscribed. Each
    // subscription runs it again on the subscribing thread, since fromCallable sets no scheduler.
    return Single.fromCallable(new Callable<List<RegisteredArea>>() {
      @Override
      public List<RegisteredArea> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop, and a missing column
          // throws instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "_areaId");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "_latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "_longitude");
          final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "_radius");
          final int _cursorIndexOfTransition = CursorUtil.getColumnIndexOrThrow(_cursor, "_transition");
          final int _cursorIndexOfZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "_zoneId");
          // Sized from the row count. An empty table yields an empty list, not null.
          final List<RegisteredArea> _result = new ArrayList<RegisteredArea>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpAreaId;
            _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final float _tmpRadius;
            _tmpRadius = _cursor.getFloat(_cursorIndexOfRadius);
            final int _tmpTransition;
            _tmpTransition = _cursor.getInt(_cursorIndexOfTransition);
            final long _tmpZoneId;
            _tmpZoneId = _cursor.getLong(_cursorIndexOfZoneId);
            // _id is not a constructor parameter, so each area is built from the other six columns
            // and its id is set afterwards.
            final RegisteredArea _item = new RegisteredArea(_tmpAreaId,_tmpLatitude,_tmpLongitude,_tmpRadius,_tmpTransition,_tmpZoneId);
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

      // The pooled statement is returned only when this callable is finalized, so it stays held
      // while the Single can still be subscribed.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public RegisteredArea findByAreaId(final String areaId) {
    final String _sql = "SELECT * FROM registeredArea WHERE _areaId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. Since = never matches NULL in SQL, that lookup returns null.
    if (areaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, areaId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "_areaId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "_latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "_longitude");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "_radius");
      final int _cursorIndexOfTransition = CursorUtil.getColumnIndexOrThrow(_cursor, "_transition");
      final int _cursorIndexOfZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "_zoneId");
      final RegisteredArea _result;
      // The unique index on _areaId allows at most one row, so only the first is read. No row
      // gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpAreaId;
        _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final float _tmpRadius;
        _tmpRadius = _cursor.getFloat(_cursorIndexOfRadius);
        final int _tmpTransition;
        _tmpTransition = _cursor.getInt(_cursorIndexOfTransition);
        final long _tmpZoneId;
        _tmpZoneId = _cursor.getLong(_cursorIndexOfZoneId);
        _result = new RegisteredArea(_tmpAreaId,_tmpLatitude,_tmpLongitude,_tmpRadius,_tmpTransition,_tmpZoneId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RegisteredArea findByZoneId(final long zoneId) {
    // _zoneId has no unique index, so several rows may match.
    final String _sql = "SELECT * FROM registeredArea WHERE _zoneId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, zoneId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "_areaId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "_latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "_longitude");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "_radius");
      final int _cursorIndexOfTransition = CursorUtil.getColumnIndexOrThrow(_cursor, "_transition");
      final int _cursorIndexOfZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "_zoneId");
      final RegisteredArea _result;
      // Only the first row the cursor yields is returned, and the query sets no order, so with
      // several areas in one zone which one comes back is not fixed here. No row gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpAreaId;
        _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final float _tmpRadius;
        _tmpRadius = _cursor.getFloat(_cursorIndexOfRadius);
        final int _tmpTransition;
        _tmpTransition = _cursor.getInt(_cursorIndexOfTransition);
        final long _tmpZoneId;
        _tmpZoneId = _cursor.getLong(_cursorIndexOfZoneId);
        _result = new RegisteredArea(_tmpAreaId,_tmpLatitude,_tmpLongitude,_tmpRadius,_tmpTransition,_tmpZoneId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int update(final RegisteredArea... areas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the total rows changed across all areas. Ids absent from the table add 0 rather
      // than failing.
      int result = __updateAdapterOfRegisteredArea.handleMultiple(areas);
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }
}
