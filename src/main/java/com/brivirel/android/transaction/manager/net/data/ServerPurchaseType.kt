/*
 * The purchase kind sent to the billing server in each ServerPurchase.
 */
package com.brivirel.android.transaction.manager.net.data

enum class ServerPurchaseType {
    INAPP,
    SUBSCRIPTION
}
