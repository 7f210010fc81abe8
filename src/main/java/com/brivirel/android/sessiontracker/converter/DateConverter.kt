/*
 * A Room type converter that stores a Date as its epoch milliseconds and rebuilds it from them,
 * passing null through unchanged both ways.
 */
package com.brivirel.android.sessiontracker.converter

import androidx.room.TypeConverter
import java.util.Date

/**
 * Convert [Date] to [Long] and backward
 */
class DateConverter {
    @TypeConverter
    fun toDate(timestamp: Long?): Date? {
        return timestamp?.let { Date(it) }
    }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        return date?.time?.toLong()
    }
}
