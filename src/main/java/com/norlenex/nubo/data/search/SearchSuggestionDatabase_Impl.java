/*
 * Concrete Room database for search suggestions. It supplies the DAO, empties the table, registers
 * the table with the invalidation tracker, and builds the SQLite open helper. The helper's
 * delegate creates, drops, opens and validates the schema as Room opens or migrates the file. The
 * layout written in createAllTables must match what onValidateSchema expects, and both must stay
 * in step with version 2 and the identity hash.
 */
package com.norlenex.nubo.data.search;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.search.SearchSuggestionDao;
import app.search.SearchSuggestionDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("ALL")
public final class SearchSuggestionDatabase_Impl extends SearchSuggestionDatabase {
    private volatile SearchSuggestionDao _searchSuggestionDao;

    @Override
    public SearchSuggestionDao searchSuggestionDao() {
        // Double-checked locking on a volatile field. The first check skips the lock once the DAO
        // exists, and the second stops two racing threads from each creating one.
        if (_searchSuggestionDao != null) {
            return _searchSuggestionDao;
        } else {
            synchronized(this) {
                if(_searchSuggestionDao == null) {
                    _searchSuggestionDao = new SearchSuggestionDao_Impl(this);
                }
                return _searchSuggestionDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Clearing is refused on the main thread because it does blocking disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // DELETE keeps the table and its unique index in place and removes only the rows.
            _db.execSQL("DELETE FROM `SearchSuggestion`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally, so a failed delete is rolled back and not committed.
            super.endTransaction();
            // The checkpoint writes the write-ahead log into the main file before VACUUM. SQLite
            // cannot VACUUM inside a transaction, so it is skipped when the caller holds an outer
            // transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the table has no full-text shadow tables and no views. The
        // tracker watches the single SearchSuggestion table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SearchSuggestion");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate version must equal the @Database version, or Room treats the schema as
        // needing migration.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // _query may be NULL. The unique index makes a second row with the same query text
                // conflict on insert, while SQLite still allows several NULL queries.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchSuggestion` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_query` TEXT, `_queryMs` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SearchSuggestion__query` ON `SearchSuggestion` (`_query`)");
                // Room reads this table on open and compares the stored hash with the first hash
                // passed to RoomOpenHelper below. The two strings must stay identical.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '314e61682074419335d2e8817366fae9')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs during destructive migration. Callbacks hear about it only after the table
                // is gone.
                _db.execSQL("DROP TABLE IF EXISTS `SearchSuggestion`");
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
                // The database handle and invalidation tracker are set up before user callbacks
                // run, so those callbacks see a ready database.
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
                // Removes full-text sync triggers before migrating. Since this schema has no
                // full-text tables, nothing is dropped.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each TableInfo.Column gives a name, type, not-null flag, primary-key position
                // and default. Only _id has key position 1, and _query is the only nullable
                // column.
                final HashMap<String, TableInfo.Column> _columnsSearchSuggestion = new HashMap<String, TableInfo.Column>(3);
                _columnsSearchSuggestion.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSearchSuggestion.put("_query", new TableInfo.Column("_query", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSearchSuggestion.put("_queryMs", new TableInfo.Column("_queryMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysSearchSuggestion = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesSearchSuggestion = new HashSet<TableInfo.Index>(1);
                _indicesSearchSuggestion.add(new TableInfo.Index("index_SearchSuggestion__query", true, Arrays.asList("_query")));
                final TableInfo _infoSearchSuggestion = new TableInfo("SearchSuggestion", _columnsSearchSuggestion, _foreignKeysSearchSuggestion, _indicesSearchSuggestion);
                final TableInfo _existingSearchSuggestion = TableInfo.read(_db, "SearchSuggestion");
                // A mismatch returns a failed result that lists the expected and found layouts,
                // and Room then refuses to open the database.
                if (! _infoSearchSuggestion.equals(_existingSearchSuggestion)) {
                    return new RoomOpenHelper.ValidationResult(false, "SearchSuggestion(com.norlenex.nubo.data.search.SearchSuggestion).\n"
                            + " Expected:\n" + _infoSearchSuggestion + "\n"
                            + " Found:\n" + _existingSearchSuggestion);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "314e61682074419335d2e8817366fae9", "0df96951e7ef5655bc174c5eef2dca26");
        // The open helper is built from the name and context in Room's configuration, with the
        // callback above handling create, upgrade and open.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}
