/*
 * Reads and writes rows of spot_impressions, one per session key and spot id, mapping them to
 * ImpressionRecord. Every method uses a connection the caller opened. The write methods differ
 * only in whether the stored display time is replaced.
 */
package com.brivirel.am3.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.model.ImpressionRecord;

/**
 * Impression and display counts per campaign and session key.
 */
public final class SpotImpressionDao {

    private SpotImpressionDao() {
    }

    /**
     * Returns null when no row matches; try-with-resources closes the cursor before the method
     * returns.
     */
    public static ImpressionRecord find(SQLiteDatabase db, String sessionKey, String spotId) {
        try (Cursor cursor = db.query("spot_impressions", null, "session_key = ? AND spot_id = ?",
                new String[]{sessionKey, spotId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The key fields come from the arguments. The rest are read by column name, and
            // getColumnIndexOrThrow throws if a column is missing.
            ImpressionRecord record = new ImpressionRecord();
            record.setSessionKey(sessionKey);
            record.setSpotId(spotId);
            record.setSessionId(cursor.getInt(cursor.getColumnIndexOrThrow("session_id")));
            record.setSessionCount(cursor.getInt(cursor.getColumnIndexOrThrow("session_count")));
            record.setTotalCount(cursor.getInt(cursor.getColumnIndexOrThrow("total_count")));
            record.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
            record.setDisplaySessionId(cursor.getInt(cursor.getColumnIndexOrThrow("display_session_id")));
            record.setDisplaySessionCount(cursor.getInt(cursor.getColumnIndexOrThrow("display_session_count")));
            record.setDisplayTotalCount(cursor.getInt(cursor.getColumnIndexOrThrow("display_total_count")));
            record.setDisplayTime(cursor.getLong(cursor.getColumnIndexOrThrow("display_time")));
            return record;
        }
    }

    public static void insert(SQLiteDatabase db, ImpressionRecord record) {
        // CONFLICT_REPLACE overwrites any existing row with the same session key and spot id, so
        // insert also works as a full rewrite.
        db.insertWithOnConflict("spot_impressions", null, values(record), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void update(SQLiteDatabase db, ImpressionRecord record) {
        ContentValues values = values(record);
        // Dropping display_time keeps the stored display time while every other column is written,
        // so a new impression count is saved and the last display time stays untouched.
        values.remove("display_time");
        save(db, record, values);
    }

    public static void updateWithTime(SQLiteDatabase db, ImpressionRecord record) {
        // Writes every column, display_time included.
        save(db, record, values(record));
    }

    private static void save(SQLiteDatabase db, ImpressionRecord record, ContentValues values) {
        // Updates match on the record's key pair. If no row exists nothing is written, so a new
        // pair needs insert first.
        db.update("spot_impressions", values, "session_key = ? AND spot_id = ?",
                new String[]{record.getSessionKey(), record.getSpotId()});
    }

    private static ContentValues values(ImpressionRecord record) {
        // The key columns are included too; in an update they are set to the same values the where
        // clause matches.
        ContentValues values = new ContentValues();
        values.put("session_key", record.getSessionKey());
        values.put("spot_id", record.getSpotId());
        values.put("session_id", record.getSessionId());
        values.put("session_count", record.getSessionCount());
        values.put("total_count", record.getTotalCount());
        values.put("time", record.getTime());
        values.put("display_session_id", record.getDisplaySessionId());
        values.put("display_session_count", record.getDisplaySessionCount());
        values.put("display_total_count", record.getDisplayTotalCount());
        values.put("display_time", record.getDisplayTime());
        return values;
    }
}
