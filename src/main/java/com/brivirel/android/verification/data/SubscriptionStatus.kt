/*
 * The app-side subscription states, the same four as ServerSubscriptionStatus.
 */
package com.brivirel.android.verification.data

enum class SubscriptionStatus {
    ACTIVE,
    ON_GRACE,
    CANCELLED,
    ON_HOLD
}
