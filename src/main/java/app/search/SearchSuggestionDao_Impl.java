package app.search;

import android.database.Cursor;

import b.a0.d0;
import b.a0.g0;
import b.a0.i_2;
import b.a0.j_2;
import b.a0.m0;
import b.a0.v0.b_2;
import b.a0.v0.c_2;
import b.c0.a.g_2;

import java.util.ArrayList;
import java.util.List;

public final class SearchSuggestionDao_Impl implements SearchSuggestionDao {
    private final d0 database;

    private final j_2<SearchSuggestion> insertionAdapter;

    private final i_2<SearchSuggestion> deletionAdapter;

    private final i_2<SearchSuggestion> updateAdapter;

    private final m0 trimQuery;

    public SearchSuggestionDao_Impl(d0 database) {
        this.database = database;
        this.insertionAdapter = new j_2<SearchSuggestion>(database) {
            @Override
            public String d() {
                // OR REPLACE and the unique _query index work together here. Saving a known query
                // with id 0 deletes the old row and inserts a new one with a higher id, so the
                // query counts as newest when trimming.
                return "INSERT OR REPLACE INTO `SearchSuggestion` (`_id`,`_query`,`_queryMs`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void g(g_2 stmt,
                          SearchSuggestion value) {
                // Parameter indexes are 1-based and must follow the column order in the SQL above.
                stmt.T1(1, value.getSuggestionId());
                if (value.getQuery() == null) {
                    stmt.H3(2);
                } else {
                    stmt.p0(2, value.getQuery());
                }
                stmt.T1(3, value.getQueryMs());
            }
        };
        this.deletionAdapter = new i_2<SearchSuggestion>(database) {
            @Override
            public String d() {
                return "DELETE FROM `SearchSuggestion` WHERE `_id` = ?";
            }

            @Override
            public void g(g_2 stmt,
                          SearchSuggestion value) {
                stmt.T1(1, value.getSuggestionId());
            }
        };
        this.updateAdapter = new i_2<SearchSuggestion>(database) {
            @Override
            public String d() {
                // The id is bound twice, as the new value and as the WHERE key, so the row keeps
                // its id.
                return "UPDATE OR ABORT `SearchSuggestion` SET `_id` = ?,`_query` = ?,`_queryMs` = ? WHERE `_id` = ?";
            }

            @Override
            public void g(g_2 stmt,
                          SearchSuggestion value) {
                stmt.T1(1, value.getSuggestionId());
                if (value.getQuery() == null) {
                    stmt.H3(2);
                } else {
                    stmt.p0(2, value.getQuery());
                }
                stmt.T1(3, value.getQueryMs());
                // The fourth parameter is the WHERE key and takes the same id as the first.
                stmt.T1(4, value.getSuggestionId());
            }
        };
        this.trimQuery = new m0(database) {
            @Override
            public String d() {
                // This is the same SQL as the annotation on SearchSuggestionDao.trimSuggestions,
                // and the two must stay identical.
                return "DELETE FROM searchSuggestion WHERE _id IN (SELECT _id FROM searchSuggestion ORDER BY _id DESC LIMIT -1 OFFSET 4)";
            }
        };
    }

    @Override
    public void insert(final SearchSuggestion... clients) {
        this.database.b();
        this.database.c();
        try {
            this.updateAdapter.j(clients);
            this.database.A();
        } finally {
            this.database.i();
        }
    }

    @Override
    public int trimSuggestions() {
        this.database.b();
        g_2 stmt = this.trimQuery.a();
        this.database.c();
        try {
            final int _tmp = stmt.E0();
            this.database.A();
            return _tmp;
        } finally {
            this.database.i();
            this.trimQuery.f(stmt);
        }
    }

    @Override
    public void delete(final SearchSuggestion... clients) {
        this.database.b();
        this.database.c();
        try {
            this.deletionAdapter.j(clients);
            this.database.A();
        } finally {
            this.database.i();
        }
    }

    @Override
    public void insertOrReplace(final SearchSuggestion... clients) {
        this.database.b();
        this.database.c();
        try {
            this.insertionAdapter.j(clients);
            this.database.A();
        } finally {
            this.database.i();
        }
    }

    @Override
    public List<SearchSuggestion> getAll() {
        final String _sql = "SELECT * FROM searchSuggestion";
        final g0 _statement = g0.d(_sql, 0);
        this.database.b();
        final Cursor _cursor = c_2.d(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfSuggestionId = b_2.c(_cursor, "_id");
            final int _cursorIndexOfQuery = b_2.c(_cursor, "_query");
            final int _cursorIndexOfQueryMs = b_2.c(_cursor, "_queryMs");
            // Sized to the row count so the list does not grow while rows are copied.
            final List<SearchSuggestion> _result = new ArrayList<SearchSuggestion>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchSuggestion _item;
                final String _tmpQuery;
                _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
                final long _tmpQueryMs;
                _tmpQueryMs = _cursor.getLong(_cursorIndexOfQueryMs);
                _item = new SearchSuggestion(_tmpQuery, _tmpQueryMs);
                final int _tmpSuggestionId;
                // The id is not a constructor argument, so it is set after the object is built.
                _tmpSuggestionId = _cursor.getInt(_cursorIndexOfSuggestionId);
                _item.setSuggestionId(_tmpSuggestionId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed even if reading a row throws.
            _cursor.close();
            _statement.i();
        }
    }
}
