/*
 * Implements the Room database declared by AnalyticsDatabase over the app_events and
 * app_events_data tables. createOpenHelper builds an open callback whose overrides create, drop or
 * check the schema, and one of them turns foreign keys on so that deleting an app_events row
 * cascades to its app_events_data rows. clearAllTables empties both tables inside one transaction.
 * appEventDao lazily creates one AppEventDaoImpl that every caller shares.
 */
package com.brivirel.android.event.db;

import androidx.room.g_2;
import androidx.room.s.f_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AnalyticsDatabase_Impl extends AnalyticsDatabase {

  /**
   * Volatile so that the unsynchronized first read in appEventDao sees a fully constructed
   * instance published by another thread.
   */
  private volatile AppEventDao _appEventDao;

  @Override
  protected c.v.a.c_2 createOpenHelper(androidx.room.a config) {
    // Version 1 here matches version = 1 in the @Database annotation on AnalyticsDatabase; the
    // first of the two strings passed after the callback is the same one written into
    // room_master_table below.
    final androidx.room.l_2 _openCallback = new androidx.room.l_2(config, new androidx.room.l_2.a(1) {
      // Creates both tables with IF NOT EXISTS, so running again on an existing file changes
      // nothing; app_events_data has the composite key (event_id, key) and a foreign key to
      // app_events that cascades deletes.
      @Override
      public void a(c.v.a.b _db) {
        _db.g("CREATE TABLE IF NOT EXISTS `app_events` (`event_id` TEXT NOT NULL, `created` INTEGER NOT NULL, `updated` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`event_id`))");
        _db.g("CREATE TABLE IF NOT EXISTS `app_events_data` (`event_id` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`event_id`, `key`), FOREIGN KEY(`event_id`) REFERENCES `app_events`(`event_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The unique index repeats the composite primary key's columns; the check in g expects it
        // under this exact name, so renaming it only here makes that check fail.
        _db.g("CREATE UNIQUE INDEX IF NOT EXISTS `index_app_events_data_event_id_key` ON `app_events_data` (`event_id`, `key`)");
        _db.g("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with this id however often the statement runs.
        _db.g("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '07deed54ffbcf3ff608f768c5003580a')");
      }

      // Drops both tables, then passes the same handle to method b of every registered callback in
      // list order; mCallbacks may be null, so each loop is guarded.
      @Override
      public void b(c.v.a.b _db) {
        _db.g("DROP TABLE IF EXISTS `app_events`");
        _db.g("DROP TABLE IF EXISTS `app_events_data`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((androidx.room.j_2.b) mCallbacks.get(_i)).b(_db);
          }
        }
      }

      // Only forwards the handle to method a of each registered callback.
      @Override
      protected void c(c.v.a.b _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((androidx.room.j_2.b) mCallbacks.get(_i)).a(_db);
          }
        }
      }

      // Stores the handle in mDatabase first, then turns foreign keys on; SQLite leaves them off
      // per connection by default, and without this the ON DELETE CASCADE from app_events to
      // app_events_data would not fire.
      @Override
      public void d(c.v.a.b _db) {
        mDatabase = _db;
        _db.g("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((androidx.room.j_2.b) mCallbacks.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(c.v.a.b _db) {
      }

      @Override
      public void f(c.v.a.b _db) {
        androidx.room.s.c_2.a(_db);
      }

      // Rebuilds the expected columns, foreign keys and indices of each table from literals
      // matching the CREATE statements above and compares them with the object built from _db for
      // the same table name; the first mismatch returns false with an Expected/Found message, and
      // true comes back only when both tables match.
      @Override
      protected androidx.room.l_2.b g(c.v.a.b _db) {
        final HashMap<String, f_2.a> _columnsAppEvents = new HashMap<String, f_2.a>(4);
        _columnsAppEvents.put("event_id", new f_2.a("event_id", "TEXT", true, 1, null, 1));
        _columnsAppEvents.put("created", new f_2.a("created", "INTEGER", true, 0, null, 1));
        _columnsAppEvents.put("updated", new f_2.a("updated", "INTEGER", true, 0, null, 1));
        _columnsAppEvents.put("count", new f_2.a("count", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b> _foreignKeysAppEvents = new HashSet<f_2.b>(0);
        final HashSet<f_2.d_2> _indicesAppEvents = new HashSet<f_2.d_2>(0);
        final f_2 _infoAppEvents = new f_2("app_events", _columnsAppEvents, _foreignKeysAppEvents, _indicesAppEvents);
        final f_2 _existingAppEvents = f_2.a(_db, "app_events");
        if (! _infoAppEvents.equals(_existingAppEvents)) {
          return new androidx.room.l_2.b(false, "app_events(com.brivirel.android.event.db.AppEventInfo).\n"
                  + " Expected:\n" + _infoAppEvents + "\n"
                  + " Found:\n" + _existingAppEvents);
        }
        final HashMap<String, f_2.a> _columnsAppEventsData = new HashMap<String, f_2.a>(3);
        _columnsAppEventsData.put("event_id", new f_2.a("event_id", "TEXT", true, 1, null, 1));
        _columnsAppEventsData.put("key", new f_2.a("key", "TEXT", true, 2, null, 1));
        _columnsAppEventsData.put("value", new f_2.a("value", "TEXT", false, 0, null, 1));
        final HashSet<f_2.b> _foreignKeysAppEventsData = new HashSet<f_2.b>(1);
        _foreignKeysAppEventsData.add(new f_2.b("app_events", "CASCADE", "NO ACTION",Arrays.asList("event_id"),Arrays.asList("event_id")));
        final HashSet<f_2.d_2> _indicesAppEventsData = new HashSet<f_2.d_2>(1);
        _indicesAppEventsData.add(new f_2.d_2("index_app_events_data_event_id_key", true, Arrays.asList("event_id","key")));
        final f_2 _infoAppEventsData = new f_2("app_events_data", _columnsAppEventsData, _foreignKeysAppEventsData, _indicesAppEventsData);
        final f_2 _existingAppEventsData = f_2.a(_db, "app_events_data");
        if (! _infoAppEventsData.equals(_existingAppEventsData)) {
          return new androidx.room.l_2.b(false, "app_events_data(com.brivirel.android.event.db.AppEventData).\n"
                  + " Expected:\n" + _infoAppEventsData + "\n"
                  + " Found:\n" + _existingAppEventsData);
        }
        return new androidx.room.l_2.b(true, null);
      }
    }, "07deed54ffbcf3ff608f768c5003580a", "1c0cf813aaddec509d5c354f56ba0249");
    // Hands the open callback to the configuration built from config.b and config.c and returns
    // what config.a produces from it.
    final c.v.a.c_2.b.a _sqliteConfigBuilder = c.v.a.c_2.b.a(config.b);
    _sqliteConfigBuilder.a(config.c);
    _sqliteConfigBuilder.a(_openCallback);
    return config.a.a(_sqliteConfigBuilder.a());
  }

  @Override
  protected g_2 createInvalidationTracker() {
    // No shadow tables and no views, so only the two table names are passed to g_2.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new g_2(this, _shadowTablesMap, _viewTables, "app_events","app_events_data");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread before any statement runs.
    super.assertNotMainThread();
    final c.v.a.b _db = super.getOpenHelper().a();
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.g("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.g("PRAGMA defer_foreign_keys = TRUE");
      }
      // On Lollipop and later the cascade from deleting app_events already removes the matching
      // app_events_data rows; with foreign keys off on older versions, the second DELETE does all
      // of that work.
      _db.g("DELETE FROM `app_events`");
      _db.g("DELETE FROM `app_events_data`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block restores foreign keys, runs a full WAL checkpoint (closing the result it
      // returns) and, when _db.F() is false, runs VACUUM, even if a DELETE threw.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.g("PRAGMA foreign_keys = TRUE");
      }
      _db.i("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.F()) {
        _db.g("VACUUM");
      }
    }
  }

  @Override
  public AppEventDao appEventDao() {
    // Double-checked: the fast path skips locking once the DAO exists, and the second null check
    // inside synchronized keeps two racing threads from building two instances.
    if (_appEventDao != null) {
      return _appEventDao;
    } else {
      synchronized(this) {
        if(_appEventDao == null) {
          _appEventDao = new AppEventDaoImpl(this);
        }
        return _appEventDao;
      }
    }
  }
}
