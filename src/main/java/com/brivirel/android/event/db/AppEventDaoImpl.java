/*
 * Implements AppEventDao's storage methods with Room. Two insert adapters write app_events and
 * app_events_data rows with INSERT OR REPLACE, getEventInfo reads one app_events row back, and
 * countRows returns the first column of a raw query. insertEvent wraps the inherited
 * read-merge-write sequence in one transaction, so the transactions opened in upsertInfo and
 * upsertData nest inside it and a failure in either rolls back both.
 */
package com.brivirel.android.event.db;

import android.database.Cursor;

import androidx.room.s.b;

import c.v.a.e_2;
import c.v.a.f_2;

import com.brivirel.android.analytics.AnalyticsEvent;

import java.util.List;

@SuppressWarnings("unchecked")
public final class AppEventDaoImpl extends AppEventDao {

  private final androidx.room.j_2 __db;

  private final androidx.room.c_2<AppEventInfo> __insertAdapterOfAppEventInfo;

  private final androidx.room.c_2<AppEventData> __insertAdapterOfAppEventData;

  public AppEventDaoImpl(androidx.room.j_2 __db) {
    this.__db = __db;
    // Each field fills the placeholder at the same position as its column in the INSERT list; a
    // null eventId takes the separate branch for index 1.
    this.__insertAdapterOfAppEventInfo = new androidx.room.c_2<AppEventInfo>(__db) {
      @Override
      public String c() {
        return "INSERT OR REPLACE INTO `app_events` (`event_id`,`created`,`updated`,`count`) VALUES (?,?,?,?)";
      }

      @Override
      public void a(f_2 stmt, AppEventInfo value) {
        if (value.eventId == null) {
          stmt.b(1);
        } else {
          stmt.a(1, value.eventId);
        }
        stmt.a(2, value.created);
        stmt.a(3, value.updated);
        stmt.a(4, value.count);
      }
    };
    // REPLACE on the (event_id, key) key overwrites the earlier value of that key for the same
    // event instead of failing.
    this.__insertAdapterOfAppEventData = new androidx.room.c_2<AppEventData>(__db) {
      @Override
      public String c() {
        return "INSERT OR REPLACE INTO `app_events_data` (`event_id`,`key`,`value`) VALUES (?,?,?)";
      }

      @Override
      public void a(f_2 stmt, AppEventData value) {
        if (value.eventId == null) {
          stmt.b(1);
        } else {
          stmt.a(1, value.eventId);
        }
        if (value.key == null) {
          stmt.b(2);
        } else {
          stmt.a(2, value.key);
        }
        if (value.value == null) {
          stmt.b(3);
        } else {
          stmt.a(3, value.value);
        }
      }
    };
  }

  @Override
  void upsertInfo(AppEventInfo eventInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfAppEventInfo.a(eventInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void upsertData(List<AppEventData> eventDataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfAppEventData.a(eventDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Without this outer transaction another write could land between getEventInfo and the upserts,
   * and a failure in upsertData would leave the new info row stored without its data.
   */
  @Override
  void insertEvent(AnalyticsEvent event) {
    __db.beginTransaction();
    try {
      super.insertEvent(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads only the first row; event_id is the primary key, so at most one row matches. No row
   * gives null, which AppEventDao.insertEvent treats as a new event and stores without merging.
   */
  @Override
  AppEventInfo getEventInfo(String eventId) {
    final String _sql = "SELECT * FROM app_events WHERE event_id=?";
    final androidx.room.m_2 _statement = androidx.room.m_2.b(_sql, 1);
    int _argIndex = 1;
    if (eventId == null) {
      _statement.b(_argIndex);
    } else {
      _statement.a(_argIndex, eventId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.s.c_2.a(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventId = b.a(_cursor, "event_id");
      final int _cursorIndexOfCreated = b.a(_cursor, "created");
      final int _cursorIndexOfUpdated = b.a(_cursor, "updated");
      final int _cursorIndexOfCount = b.a(_cursor, "count");
      final AppEventInfo _result;
      if(_cursor.moveToFirst()) {
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        // The constructor stamps the current time and count 1; the next three lines overwrite them
        // with the stored values, so reading never alters the stored timestamps or count.
        _result = new AppEventInfo(_tmpEventId);
        _result.created = _cursor.getLong(_cursorIndexOfCreated);
        _result.updated = _cursor.getLong(_cursorIndexOfUpdated);
        _result.count = _cursor.getLong(_cursorIndexOfCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * Returns column 0 of the first row, which for AppEventQuery's SQL is the COUNT(*); an empty
   * result gives 0.
   */
  @Override
  long countRows(e_2 query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.s.c_2.a(__db, query, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
