package com.brivirel.android.event.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.brivirel.android.analytics.AnalyticsEvent;

import java.util.List;

/**
 * Dao to run multiply events query and perform changes in database
 */
@Dao
abstract class AppEventDao {

    /**
     * Convert {@link AnalyticsEvent} to {@link AppEventInfo}.
     * If given event already exist update it's state otherwise insert a new one.
     * Note that if event exists not all fields will be updated but only fields which can be
     * changed while event runs
     *
     * @param event given event
     */
    void insertEvent(AnalyticsEvent event) {
        final AppEventInfo eventInfo = AppEventMapper.toEventInfo(event);
        final AppEventInfo existingInfo = getEventInfo(eventInfo.eventId);
        if (existingInfo != null) {
            // Merging makes the REPLACE upsert keep the first created date and increment count,
            // instead of resetting them.
            eventInfo.mergeFrom(existingInfo);
        }

        // The info row goes first. app_events_data references app_events, and while foreign keys
        // are on, a data row needs its parent row.
        upsertInfo(eventInfo);
        upsertData(eventInfo.getEventData());

        final String message = "inserted event : " + eventInfo;
    }

    /**
     * Returns event info by its event_id
     *
     * @param eventId event_id
     *
     * @return AppEventInfo or null if given event missing
     */
    @Query("SELECT * FROM app_events WHERE event_id = :eventId")
    abstract AppEventInfo getEventInfo(String eventId);

    /**
     * Use given query to retrieve row count.
     *
     * @param query given query to run
     * @return row count for the given query statement.
     */
    @RawQuery
    abstract long countRows(SupportSQLiteQuery query);

    /**
     * Upsert info to db {@link AppEventInfo}
     *
     * @param eventInfo AnalyticsEvent converted into 1 to N information for database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void upsertInfo(AppEventInfo eventInfo);

    /**
     * Upsert data into db {@link AppEventData}
     *
     * @param eventDataList List of processed AppEventData
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void upsertData(List<AppEventData> eventDataList);
}
