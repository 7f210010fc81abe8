/*
 * Owns the single SQLite connection to "am3.db" that the DAO classes share. openDatabase and close
 * keep a reference count, so every openDatabase must be paired with a close, as EventDao.cleanup
 * and SpotStatsDao.load do in finally blocks.
 */
package com.brivirel.am3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivirel.am3.internal.AppHolder;

/**
 * The spot statistics database. openDatabase and close are counted, so the connection stays open
 * while any task still uses it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "am3.db";
    private static final int VERSION = 1;

    /**
     * Created lazily from AppHolder's application; getInstance is synchronized, so only one helper
     * exists.
     */
    private static DatabaseHelper instance;

    private int openCount;
    private SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(AppHolder.getApplication());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when getWritableDatabase first creates the file. spot_stats is keyed by spot key
        // and session key, spot_impressions by session key and spot id, and events by an
        // autoincrement id that EventDao.cleanup trims by.
        db.execSQL("CREATE TABLE spot_stats (key TEXT NOT NULL, session_key TEXT NOT NULL,"
                + " session_id INTEGER, initial_session_id INTEGER, session_count INTEGER, total_count INTEGER,"
                + " event_session_count INTEGER, event_total_count INTEGER, stats_id INTEGER, time INTEGER,"
                + " PRIMARY KEY (key, session_key))");
        db.execSQL("CREATE TABLE spot_impressions (session_key TEXT NOT NULL, spot_id TEXT NOT NULL,"
                + " session_id INTEGER, session_count INTEGER, total_count INTEGER, time INTEGER,"
                + " display_session_id INTEGER, display_session_count INTEGER, display_total_count INTEGER,"
                + " display_time INTEGER, PRIMARY KEY (session_key, spot_id))");
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, placement TEXT,"
                + " session_key TEXT, session_count INTEGER, stats_id INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first of nested opens creates the connection; later ones share it.
        if (openCount++ == 0) {
            database = getWritableDatabase();
        }
        return database;
    }

    @Override
    public synchronized void close() {
        // The last matching close shuts the connection; extra closes at a count of zero do
        // nothing.
        if (openCount > 0 && --openCount == 0) {
            database.close();
            database = null;
        }
    }
}
