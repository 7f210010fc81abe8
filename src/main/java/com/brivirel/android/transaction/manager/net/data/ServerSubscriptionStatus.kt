/*
 * The subscription state the billing server reports inside subscription verification data.
 */
package com.brivirel.android.transaction.manager.net.data

enum class ServerSubscriptionStatus {
    ACTIVE,
    ON_GRACE,
    CANCELLED,
    ON_HOLD
}
