/*
 * A Room entity for one session trigger, keyed by tag, so inserting an existing tag replaces that
 * row. consumedCount and lastConsumedValue are mutable so that uses can be recorded.
 */
package com.brivirel.android.sessiontracker.trigger

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SessionTriggerModel(
        @PrimaryKey val tag: String,
        val group: String,
        val startOffset: Long,
        val interval: Long,
        val repeatCount: Long,
        val repeatMode: Long,
        var consumedCount: Long,
        var lastConsumedValue: Long,
        val intervalUnit: Long
) {
}
