package com.brivirel.android.event.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * App event info to insert into db.
 */
@Entity(tableName = "app_events")
public class AppEventInfo {

    /**
     * Unique event identification
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "event_id")
    public String eventId;

    /**
     * The first record date in seconds
     */
    public long created;

    /**
     * The last update date
     */
    public long updated;

    /**
     * Number of add operations executed for a given event.
     */
    public long count;

    @Ignore
    private List<AppEventData> eventData;


    /**
     * Times are whole seconds: 5,250 ms gives created = updated = 5, with count 1.
     */
    AppEventInfo(String eventId) {
        this(eventId, System.currentTimeMillis() / 1000, 0, 1);
        this.updated = this.created;
    }

    public List<AppEventData> getEventData() {
        return eventData;
    }

    @Override
    public String toString() {
        return "AppEventInfo{" +
                "event_id=" + eventId +
                ", created=" + created +
                ", updated=" + updated +
                ", count=" + count +
                ", eventData=" + eventData +
                '}';
    }

    public AppEventInfo withEventData(List<AppEventData> eventData) {
        this.eventData = eventData;
        return this;
    }

    @Ignore
    private AppEventInfo(String eventId,
                         long created,
                         long updated,
                         long count) {
        this.eventId = eventId;
        this.created = created;
        this.updated = updated;
        this.count = count;
    }

    /**
     * Keeps the earliest created and sets updated to now. A new info with count 1, merged with a
     * stored count of 4, gets 5. Event data is left as it is.
     */
    void mergeFrom(AppEventInfo other) {
        this.created = Math.min(this.created, other.created);
        this.updated = System.currentTimeMillis() / 1000;
        this.count = Math.max(this.count, other.count) + 1;
    }

    /**
     * Check is given string is one of the entity column name.
     * @param columnName given column name
     * @return true if given columnName is a name but not a data key
     */
    public static boolean isColumn(String columnName) {
        if (columnName == null) {
            return false;
        }

        // These are the app_events columns. AppEventQuery treats any other name as a data key.
        switch (columnName) {
            case "created":
            case "updated":
            case "count":
            case "event_id":
                return true;
        }

        return false;
    }
}
