package com.norlenex.nubo.data.geofence.area;

import app.data.area.RegisteredAreaDao;
import app.data.area.RegisteredAreaDaoImpl;

import b.a0.d0;
import b.a0.f0;
import b.a0.u;
import b.a0.v0.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class RegisteredAreaDatabase_Impl extends RegisteredAreaDatabase {
    private volatile RegisteredAreaDao _areaDao;

    @Override
    public b.c0.a.c_2 h(b.a0.d_2 configuration) {
        final f0 _openHelper = new f0(configuration, new f0.a_2(1) {
            @Override
            public void a(b.c0.a.b_2 _db) {
                // _areaId is nullable, and SQLite treats NULLs as distinct in a unique index, so
                // many rows may have no area id.
                _db.n0("CREATE TABLE IF NOT EXISTS `RegisteredArea` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_areaId` TEXT, `_latitude` REAL NOT NULL, `_longitude` REAL NOT NULL, `_radius` REAL NOT NULL, `_transition` INTEGER NOT NULL, `_zoneId` INTEGER NOT NULL)");
                _db.n0("CREATE UNIQUE INDEX IF NOT EXISTS `index_RegisteredArea__areaId` ON `RegisteredArea` (`_areaId`)");
                _db.n0("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the identity hash passed to the helper constructor below.
                _db.n0("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ba503eb1f834c9fc487cfcb75eee7082')");
            }

            @Override
            public void b(b.c0.a.b_2 _db) {
                // Dropping the table discards every stored area before the registered callbacks
                // run.
                _db.n0("DROP TABLE IF EXISTS `RegisteredArea`");
                if (RegisteredAreaDatabase_Impl.this.j != null) {
                    for (int _i = 0, _size = RegisteredAreaDatabase_Impl.this.j.size(); _i < _size; _i++) {
                        ((d0.b_2) RegisteredAreaDatabase_Impl.this.j.get(_i)).b(_db);
                    }
                }
            }

            @Override
            public void c(b.c0.a.b_2 _db) {
                if (RegisteredAreaDatabase_Impl.this.j != null) {
                    for (int _i = 0, _size = RegisteredAreaDatabase_Impl.this.j.size(); _i < _size; _i++) {
                        ((d0.b_2) RegisteredAreaDatabase_Impl.this.j.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(b.c0.a.b_2 _db) {
                RegisteredAreaDatabase_Impl.this.c = _db;
                RegisteredAreaDatabase_Impl.this.s(_db);
                if (RegisteredAreaDatabase_Impl.this.j != null) {
                    for (int _i = 0, _size = RegisteredAreaDatabase_Impl.this.j.size(); _i < _size; _i++) {
                        ((d0.b_2) RegisteredAreaDatabase_Impl.this.j.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void f(b.c0.a.b_2 _db) {
                b.a0.v0.c_2.b(_db);
            }

            @Override
            public f0.b_2 g(b.c0.a.b_2 _db) {
                // These seven entries must mirror the CREATE TABLE statement above. Changing one
                // without the other makes the comparison below fail on open.
                final HashMap<String, h_2.a_2> _columnsRegisteredArea = new HashMap<String, h_2.a_2>(7);
                _columnsRegisteredArea.put("_id", new h_2.a_2("_id", "INTEGER", true, 1, null, 1));
                _columnsRegisteredArea.put("_areaId", new h_2.a_2("_areaId", "TEXT", false, 0, null, 1));
                _columnsRegisteredArea.put("_latitude", new h_2.a_2("_latitude", "REAL", true, 0, null, 1));
                _columnsRegisteredArea.put("_longitude", new h_2.a_2("_longitude", "REAL", true, 0, null, 1));
                _columnsRegisteredArea.put("_radius", new h_2.a_2("_radius", "REAL", true, 0, null, 1));
                _columnsRegisteredArea.put("_transition", new h_2.a_2("_transition", "INTEGER", true, 0, null, 1));
                _columnsRegisteredArea.put("_zoneId", new h_2.a_2("_zoneId", "INTEGER", true, 0, null, 1));
                final HashSet<h_2.b_2> _foreignKeysRegisteredArea = new HashSet<h_2.b_2>(0);
                final HashSet<h_2.d_2> _indicesRegisteredArea = new HashSet<h_2.d_2>(1);
                _indicesRegisteredArea.add(new h_2.d_2("index_RegisteredArea__areaId", true, Arrays.asList("_areaId")));
                final h_2 _infoRegisteredArea = new h_2("RegisteredArea", _columnsRegisteredArea, _foreignKeysRegisteredArea, _indicesRegisteredArea);
                final h_2 _existingRegisteredArea = h_2.a(_db, "RegisteredArea");
                // On a mismatch, the result carries both the expected and the found table
                // description for the error message.
                if (! _infoRegisteredArea.equals(_existingRegisteredArea)) {
                    return new f0.b_2(false, "RegisteredArea(com.norlenex.nubo.data.geofence.area.RegisteredArea).\n"
                            + " Expected:\n" + _infoRegisteredArea + "\n"
                            + " Found:\n" + _existingRegisteredArea);
                }
                return new f0.b_2(true, null);
            }

            @Override
            public void e(b.c0.a.b_2 _db) {
            }
        }, "ba503eb1f834c9fc487cfcb75eee7082", "7ec64a6cc7bd2a62b1771fcd219838ae");
        final b.c0.a.c_2.b_2 _sqliteConfig = b.c0.a.c_2.b_2.a(configuration.b)
                .c(configuration.c)
                .b(_openHelper)
                .a();
        return configuration.a.a(_sqliteConfig);
    }

    @Override
    public u g() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new u(this, _shadowTablesMap, _viewTables, "RegisteredArea");
    }

    @Override
    public void d() {
        super.a();
        final b.c0.a.b_2 _db = super.m().c();
        try {
            super.c();
            // Every row is deleted inside a transaction. The finally block ends the transaction
            // even when the delete throws.
            _db.n0("DELETE FROM `RegisteredArea`");
            super.A();
        } finally {
            super.i();
            // The cursor is closed at once because only the side effect matters. A FULL checkpoint
            // copies the write-ahead log into the main database file.
            _db.A2("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.b4()) {
                // Runs only after the transaction has ended, because SQLite refuses VACUUM inside
                // a transaction.
                _db.n0("VACUUM");
            }
        }
    }

    @Override
    public RegisteredAreaDao areaDao() {
        // Double-checked lazy creation. The volatile field makes the unlocked read see a fully
        // built DAO, and only one DAO is created per database instance.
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
