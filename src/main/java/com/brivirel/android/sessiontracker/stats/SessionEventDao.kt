/*
 * Room access to SessionEvent rows: the earliest date (null on an empty table), the row count, and
 * inserts that replace any row with the same id.
 */
package com.brivirel.android.sessiontracker.stats

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.util.Date

@Dao
interface SessionEventDao {

    @Query("select min(date) from SessionEvent")
    fun firstEventDate(): Date?

    @Query("select count(id) from SessionEvent")
    fun countEvents(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEvent(sessionEvent: SessionEvent)
}
