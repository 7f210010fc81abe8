/*
 * Room row for one stored purchase, mirroring the PurchaseData fields plus a generated id, a
 * verification status and an active flag.
 */
package com.brivirel.android.transaction.manager.db.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brivirel.android.transaction.manager.model.result.PurchaseType
import com.brivirel.android.verification.data.Status

/**
 * New rows start as CANNOT_VERIFY and active; the dao's getActive filters on isActive, stored as 1
 * or 0.
 */
@Entity(tableName = "PurchaseData")
internal data class PurchaseDataDbo(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id", index = true)
    var id: Long = 0L,

    val productId: String,
    val type: PurchaseType,
    val purchaseToken: String?,
    val orderId: String?,
    val bundleId: String?,
    val developerPayload: String?,
    val existOnGoogle: Boolean,
    val sdkVersion: String?,
    val validationStatus: Status = Status.CANNOT_VERIFY,
    val isActive: Boolean = true,
)
