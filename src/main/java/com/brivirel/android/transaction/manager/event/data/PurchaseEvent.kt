/*
 * Plain value holder describing one purchase event for a product and screen.
 */
package com.brivirel.android.transaction.manager.event.data

data class PurchaseEvent(
    val isSubscription: Boolean,
    val productId: String,
    val screenId: String,
    val source: String,
    val productName: String?
)
