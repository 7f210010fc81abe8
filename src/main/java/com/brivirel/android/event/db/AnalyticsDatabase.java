package com.brivirel.android.event.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * This is a database to collect analytics events.
 * Database file name is {@value NAME}
 */
@Database(entities = {AppEventInfo.class, AppEventData.class}, version = 1, exportSchema = false)
abstract class AnalyticsDatabase extends RoomDatabase {

    /**
     * Database file name
     */
    public static final String NAME = "analytics_sdk.db";

    /**
     * Dao object to run multiply events query
     */
    public abstract AppEventDao appEventDao();

}
