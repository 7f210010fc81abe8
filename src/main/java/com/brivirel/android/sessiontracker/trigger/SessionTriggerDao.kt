package com.brivirel.android.sessiontracker.trigger

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Data Access Object for [SessionTriggerModel].
 */
@Dao
interface SessionTriggerDao {

    /**
     * The triggers of one interval unit that are due at [from]: past their start offset, an
     * interval after the value they were last consumed at, and not repeated up to their count.
     */
    @Query("SELECT * FROM SessionTriggerModel WHERE intervalUnit = :type AND startOffset <= :from" +
            " AND (consumedCount = 0 OR lastConsumedValue + interval <= :from)" +
            " AND consumedCount <= repeatCount")
    fun getTriggersBetween(from: Long, type: Long): List<SessionTriggerModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(model: SessionTriggerModel)
}
