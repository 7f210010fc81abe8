/*
 * Room database with two tables: purchase records and a one-row next-check value. Callers reach
 * them only through the two DAO accessors, which Room implements.
 */
package com.brivirel.android.transaction.manager.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brivirel.android.transaction.manager.db.data.converter.PurchaseTypeConverter
import com.brivirel.android.transaction.manager.db.data.converter.StatusConverter
import com.brivirel.android.transaction.manager.db.data.dao.NextTimeToCheckDao
import com.brivirel.android.transaction.manager.db.data.dao.PurchaseDataDao
import com.brivirel.android.transaction.manager.db.data.entity.NextTimeToCheckDbo
import com.brivirel.android.transaction.manager.db.data.entity.PurchaseDataDbo

@Database(
    entities = [
        PurchaseDataDbo::class,
        NextTimeToCheckDbo::class
    ], version = 1
)
/**
 * Enum columns are stored as their constant names through these converters, so renaming a
 * PurchaseType or Status constant breaks reading existing rows.
 */
@TypeConverters(StatusConverter::class, PurchaseTypeConverter::class)
internal abstract class TransactionManagerDatabase : RoomDatabase() {

    abstract fun purchaseDataDao(): PurchaseDataDao
    abstract fun nextTimeToCheckDao(): NextTimeToCheckDao

    companion object
}
