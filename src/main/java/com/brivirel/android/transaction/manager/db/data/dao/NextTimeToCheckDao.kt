/*
 * Reads and writes a single row. Insert replaces any row with the same id, so repeated inserts
 * with the default id keep one row.
 */
package com.brivirel.android.transaction.manager.db.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import com.brivirel.android.transaction.manager.db.data.entity.NextTimeToCheckDbo

@Dao
internal abstract class NextTimeToCheckDao {

    /**
     * Returns null before the first insert or after clear.
     */
    @Query("SELECT * FROM NextTimeToCheck WHERE id == 0")
    abstract fun getNextTimeToCheck(): NextTimeToCheckDbo?

    @Insert(onConflict = REPLACE)
    abstract fun insert(nextTimeToCheck: NextTimeToCheckDbo)

    @Query("DELETE FROM NextTimeToCheck")
    abstract fun clear()
}
