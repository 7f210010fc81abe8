/*
 * Room database at schema version 1 with SessionEvent and SessionTriggerModel tables, Date columns
 * stored through DateConverter, and one DAO for each table; SessionTrackerStatsImpl.RoomDbFactory
 * builds it.
 */
package com.brivirel.android.sessiontracker.stats

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brivirel.android.sessiontracker.converter.DateConverter
import com.brivirel.android.sessiontracker.trigger.SessionTriggerDao
import com.brivirel.android.sessiontracker.trigger.SessionTriggerModel

@Database(entities = [SessionEvent::class, SessionTriggerModel::class], version = 1, exportSchema = false)
@TypeConverters(DateConverter::class)
abstract class SessionStatsDB : RoomDatabase() {

    abstract fun getStatsDao(): SessionEventDao

    abstract fun getTriggerDao(): SessionTriggerDao

    companion object
}
