/*
 * Appends spot events to the events table and trims it to the newest thousand ids.
 */
package com.brivirel.am3.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.model.SpotEventRecord;

/**
 * The log of spot events; only the latest ones are kept.
 */
public final class EventDao {

    private static final int MAX_EVENTS = 1000;

    private EventDao() {
    }

    /**
     * Uses the caller's connection and neither opens nor closes one.
     */
    public static void insert(SQLiteDatabase db, SpotEventRecord record) {
        ContentValues values = new ContentValues();
        values.put("placement", record.getPlacement());
        values.put("session_key", record.getSessionKey());
        values.put("session_count", record.getSessionCount());
        values.put("stats_id", record.getStatsId());
        values.put("time", record.getTime());
        db.insert("events", null, values);
    }

    public static void cleanup() {
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        try {
            // Deletes ids at or below the maximum minus 1000, so with a maximum of 1500 ids up to
            // 500 go and 501 to 1500 stay. On an empty table MAX is NULL and nothing is deleted.
            db.delete("events", "id <= (SELECT MAX(id) FROM events) - ?",
                    new String[]{String.valueOf(MAX_EVENTS)});
        } finally {
            DatabaseHelper.getInstance().close();
        }
    }
}
