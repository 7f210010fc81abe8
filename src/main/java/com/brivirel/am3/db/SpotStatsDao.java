/*
 * Reads and writes rows of spot_stats, one per spot key and session key, as SpotStatsRecord. Most
 * methods take a connection the caller opened, while load opens and closes its own through
 * DatabaseHelper's counted connection. Writes either keep or replace the stored time, and the
 * reset methods store counts the caller has already set on the record.
 */
package com.brivirel.am3.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.model.SpotStatsRecord;

/**
 * Spot and event counts per spot key and session key.
 */
public final class SpotStatsDao {

    private SpotStatsDao() {
    }

    public static SpotStatsRecord find(SQLiteDatabase db, String key, String sessionKey) {
        // Null when no row matches; the cursor closes before the method returns.
        try (Cursor cursor = db.query("spot_stats", null, "key = ? AND session_key = ?",
                new String[]{key, sessionKey}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The key and session key come from the arguments; other columns are read by name and
            // throw if missing.
            SpotStatsRecord record = new SpotStatsRecord(key, sessionKey);
            record.setSessionId(cursor.getInt(cursor.getColumnIndexOrThrow("session_id")));
            record.setInitialSessionId(cursor.getInt(cursor.getColumnIndexOrThrow("initial_session_id")));
            record.setSessionCount(cursor.getInt(cursor.getColumnIndexOrThrow("session_count")));
            record.setTotalCount(cursor.getInt(cursor.getColumnIndexOrThrow("total_count")));
            record.setEventSessionCount(cursor.getInt(cursor.getColumnIndexOrThrow("event_session_count")));
            record.setEventTotalCount(cursor.getInt(cursor.getColumnIndexOrThrow("event_total_count")));
            record.setStatsId(cursor.getInt(cursor.getColumnIndexOrThrow("stats_id")));
            record.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
            return record;
        }
    }

    /**
     * The record of a spot name for an app, read with its own connection; null if there is none.
     */
    public static SpotStatsRecord load(String spotName, String sessionKey) {
        // The open is balanced by a close in finally, which keeps DatabaseHelper's count right
        // even when the query throws.
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        try {
            return find(db, spotName, sessionKey);
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }

    public static void insert(SQLiteDatabase db, SpotStatsRecord record) {
        // Replaces any row with the same key and session key.
        db.insertWithOnConflict("spot_stats", null, values(record), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void update(SQLiteDatabase db, SpotStatsRecord record) {
        ContentValues values = values(record);
        // Without time, the stored time survives while the counts and ids are written.
        values.remove("time");
        save(db, record, values);
    }

    public static void updateWithTime(SQLiteDatabase db, SpotStatsRecord record) {
        // Writes every column, time included.
        save(db, record, values(record));
    }

    /**
     * A new session: the spot counts restart from the record's values.
     */
    public static void resetSession(SQLiteDatabase db, SpotStatsRecord record) {
        // Writes every column but time, so the caller must reset the counts on the record before
        // calling, and the row's time is kept.
        update(db, record);
    }

    /**
     * A new session: the event counts restart from the record's values.
     */
    public static void resetEventSession(SQLiteDatabase db, SpotStatsRecord record) {
        // As in resetSession, the caller sets the event counts first and the stored time stays.
        update(db, record);
    }

    private static void save(SQLiteDatabase db, SpotStatsRecord record, ContentValues values) {
        // No matching row means no change, so insert must create the row first.
        db.update("spot_stats", values, "key = ? AND session_key = ?",
                new String[]{record.getKey(), record.getSessionKey()});
    }

    private static ContentValues values(SpotStatsRecord record) {
        ContentValues values = new ContentValues();
        values.put("key", record.getKey());
        values.put("session_key", record.getSessionKey());
        values.put("session_id", record.getSessionId());
        values.put("initial_session_id", record.getInitialSessionId());
        values.put("session_count", record.getSessionCount());
        values.put("total_count", record.getTotalCount());
        values.put("event_session_count", record.getEventSessionCount());
        values.put("event_total_count", record.getEventTotalCount());
        values.put("stats_id", record.getStatsId());
        values.put("time", record.getTime());
        return values;
    }
}
