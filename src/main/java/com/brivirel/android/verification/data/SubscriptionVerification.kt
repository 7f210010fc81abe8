/*
 * The app-side verdict on one subscription; data, when set, carries the trial and expiry details.
 */
package com.brivirel.android.verification.data

data class SubscriptionVerification(
    override val productId: String,
    override val validationStatus: Status,
    override val isActive: Boolean,
    override val data: SubscriptionVerificationData? = null,
    override val productDetails: ProductDetails? = null
) : Verification
