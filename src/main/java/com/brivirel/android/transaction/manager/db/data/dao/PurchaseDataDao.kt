/*
 * Data access for PurchaseData rows: full and active-only listing, lookup by product, inserts and
 * id-based updates.
 */
package com.brivirel.android.transaction.manager.db.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.IGNORE
import androidx.room.Query
import androidx.room.Update
import com.brivirel.android.transaction.manager.db.data.entity.PurchaseDataDbo

@Dao
internal abstract class PurchaseDataDao {

    @Query("SELECT * FROM PurchaseData")
    abstract fun getAll(): List<PurchaseDataDbo>

    @Query("SELECT * FROM PurchaseData WHERE isActive == 1")
    abstract fun getActive(): List<PurchaseDataDbo>

    /**
     * If several rows share a productId, Room returns the first; a null argument matches nothing,
     * since comparing with NULL in SQL is never true.
     */
    @Query("SELECT * FROM PurchaseData WHERE productId == :productId")
    abstract fun findByProductId(productId: String?): PurchaseDataDbo?

    @Insert(onConflict = IGNORE)
    abstract fun insert(purchaseData: PurchaseDataDbo)

    @Insert(onConflict = IGNORE)
    abstract fun insertAll(purchaseDataList: List<PurchaseDataDbo>)

    /**
     * Matches rows by primary key id, so an id that no row has changes nothing.
     */
    @Update
    abstract fun update(purchaseData: PurchaseDataDbo)

    @Update
    abstract fun updateAll(purchaseDataList: List<PurchaseDataDbo>)

    @Query("DELETE FROM PurchaseData")
    abstract fun clear()
}
