/*
 * Splits the verdicts by kind into subscription results and in-app results; both lists are
 * non-null.
 */
package com.brivirel.android.verification.data

data class PurchasesVerification(
    val subscriptions: List<SubscriptionVerification>,
    val inapps: List<InAppVerification>
)
