/*
 * Lists the two purchase kinds a result can report: a one-time in-app purchase or a subscription.
 */
package com.brivirel.android.transaction.manager.model.result

enum class PurchaseType {
    INAPP,
    SUBSCRIPTION
}
