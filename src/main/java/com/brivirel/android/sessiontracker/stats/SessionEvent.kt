/*
 * Room row storing one session event's date and integer type under a generated id.
 */
package com.brivirel.android.sessiontracker.stats

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class SessionEvent(@PrimaryKey(autoGenerate = true) val id: Long = 0, val date: Date, val sessionEvent: Int)
