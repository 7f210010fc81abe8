/*
 * A Room entity linked to AppEventInfo through event_id, so deleting an event row cascades and
 * removes all of its parameter rows.
 */
package com.brivirel.android.event.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * One parameter of a stored event: a key and its value, at most one row per key.
 */
@Entity(tableName = "app_events_data",
        primaryKeys = {"event_id", "key"},
        foreignKeys = @ForeignKey(entity = AppEventInfo.class,
                parentColumns = "event_id",
                childColumns = "event_id",
                onDelete = ForeignKey.CASCADE),
        indices = @Index(value = {"event_id", "key"}, unique = true))
public class AppEventData {

    // This must match an existing event_id in AppEventInfo, or the foreign key rejects the insert.
    @NonNull
    @ColumnInfo(name = "event_id")
    public String eventId;

    @NonNull
    public String key;

    // Only value may be null, because event_id and key together form the composite primary key.
    public String value;

    AppEventData(@NonNull String eventId, @NonNull String key, String value) {
        this.eventId = eventId;
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints key=value, so a null value shows as key=null.
        return key + "=" + value;
    }
}
