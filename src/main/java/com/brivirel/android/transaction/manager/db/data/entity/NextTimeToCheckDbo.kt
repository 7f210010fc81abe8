/*
 * Entity for the one-row NextTimeToCheck table; the default id of 0 is the row the dao reads.
 */
package com.brivirel.android.transaction.manager.db.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "NextTimeToCheck")
internal data class NextTimeToCheckDbo(
    @PrimaryKey
    @ColumnInfo(name = "id", index = true)
    var id: Long = 0L,
    val nextTimeToCheck: Long
)
