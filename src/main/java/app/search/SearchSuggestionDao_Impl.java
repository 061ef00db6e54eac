/*
 * Runs the suggestion DAO operations against SQLite through Room. Each write statement is prepared
 * once in the constructor. Every public method asserts it is not inside a suspending transaction,
 * wraps its statement in a transaction and ends it in finally, so a failed write rolls back.
 * getAll maps cursor rows back to entities by column name.
 */
package app.search;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class SearchSuggestionDao_Impl implements SearchSuggestionDao {
    private final RoomDatabase database;

    /**
     * Used by insertOrReplace; the SQL text comes from createQuery and the compiled statement is
     * reused across calls.
     */
    private final EntityInsertionAdapter<SearchSuggestion> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<SearchSuggestion> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<SearchSuggestion> updateAdapter;

    private final SharedSQLiteStatement trimQuery;

    public SearchSuggestionDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SearchSuggestion>(database) {
            @Override
            public String createQuery() {
                // nullif turns an unset id of 0 into NULL so SQLite assigns a new rowid. OR
                // REPLACE removes any row that clashes on _id or on the unique _query index before
                // inserting.
                return "INSERT OR REPLACE INTO `SearchSuggestion` (`_id`,`_query`,`_queryMs`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                          SearchSuggestion value) {
                stmt.bindLong(1, value.getSuggestionId());
                // A null query is bound explicitly as SQL NULL.
                if (value.getQuery() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getQuery());
                }
                stmt.bindLong(3, value.getQueryMs());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SearchSuggestion>(database) {
            @Override
            public String createQuery() {
                // Rows are matched by _id alone, so only getSuggestionId matters for deletion, and
                // an id with no row deletes nothing.
                return "DELETE FROM `SearchSuggestion` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                          SearchSuggestion value) {
                stmt.bindLong(1, value.getSuggestionId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SearchSuggestion>(database) {
            @Override
            public String createQuery() {
                // The new _id and the WHERE key both come from the same suggestionId, so the id
                // itself never changes. OR ABORT fails the statement on a constraint clash, such
                // as a query text already used by another row.
                return "UPDATE OR ABORT `SearchSuggestion` SET `_id` = ?,`_query` = ?,`_queryMs` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                          SearchSuggestion value) {
                stmt.bindLong(1, value.getSuggestionId());
                if (value.getQuery() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getQuery());
                }
                stmt.bindLong(3, value.getQueryMs());
                stmt.bindLong(4, value.getSuggestionId());
            }
        };
        this.trimQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM searchSuggestion WHERE _id IN (SELECT _id FROM searchSuggestion ORDER BY _id DESC LIMIT -1 OFFSET 4)";
            }
        };
    }

    @Override
    public void insert(final SearchSuggestion... clients) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(clients);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int trimSuggestions() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally so the
        // next caller can reuse it.
        SupportSQLiteStatement stmt = this.trimQuery.acquire();
        this.database.beginTransaction();
        try {
            // Example: with ids 1 to 6 the subquery skips 6, 5, 4 and 3, so rows 1 and 2 are
            // deleted and 2 is returned.
            final int _tmp = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _tmp;
        } finally {
            this.database.endTransaction();
            this.trimQuery.release(stmt);
        }
    }

    @Override
    public void delete(final SearchSuggestion... clients) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the delete once per element, all within this single transaction.
            this.deletionAdapter.handleMultiple(clients);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertOrReplace(final SearchSuggestion... clients) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Each suggestion is inserted in turn; generated ids are not written back to the
            // objects.
            this.insertionAdapter.insert(clients);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<SearchSuggestion> getAll() {
        final String _sql = "SELECT * FROM searchSuggestion";
        // A query with 0 bind arguments, taken from Room's pool and released in finally along with
        // the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are looked up once by name and throw if a column is missing.
            final int _cursorIndexOfSuggestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "_query");
            final int _cursorIndexOfQueryMs = CursorUtil.getColumnIndexOrThrow(_cursor, "_queryMs");
            final List<SearchSuggestion> _result = new ArrayList<SearchSuggestion>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchSuggestion _item;
                final String _tmpQuery;
                _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
                final long _tmpQueryMs;
                _tmpQueryMs = _cursor.getLong(_cursorIndexOfQueryMs);
                // The id is not a constructor argument, so it is set after construction from the
                // _id column.
                _item = new SearchSuggestion(_tmpQuery, _tmpQueryMs);
                final int _tmpSuggestionId;
                _tmpSuggestionId = _cursor.getInt(_cursorIndexOfSuggestionId);
                _item.setSuggestionId(_tmpSuggestionId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
