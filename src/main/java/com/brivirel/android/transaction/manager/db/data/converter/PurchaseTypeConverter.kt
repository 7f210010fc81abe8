/*
 * Maps PurchaseType to its constant name and back via valueOf, which throws if a stored name
 * matches no constant.
 */
package com.brivirel.android.transaction.manager.db.data.converter

import androidx.room.TypeConverter
import com.brivirel.android.transaction.manager.model.result.PurchaseType

internal class PurchaseTypeConverter {

    @TypeConverter
    fun fromPurchaseType(purchaseType: PurchaseType) = purchaseType.name

    @TypeConverter
    fun toPurchaseType(name: String) = PurchaseType.valueOf(name)
}
