/*
 * Maps Status to its constant name and back; valueOf throws when a stored name matches no
 * constant.
 */
package com.brivirel.android.transaction.manager.db.data.converter

import androidx.room.TypeConverter
import com.brivirel.android.verification.data.Status

internal class StatusConverter {

    @TypeConverter
    fun fromStatus(status: Status) = status.name

    @TypeConverter
    fun toStatus(name: String) = Status.valueOf(name)
}
