package com.brivirel.android.event.db;

/**
 * This is a database to collect analytics events.
 * Database file name is {@value NAME}
 */
abstract class AnalyticsDatabase extends androidx.room.j_2 {

    /**
     * Database file name
     */
    public static final String NAME = "analytics_sdk.db";

    /**
     * Dao object to run multiply events query
     */
    public abstract AppEventDao appEventDao();

}
