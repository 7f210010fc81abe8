/*
 * The app-side verdict on one in-app product; data and productDetails may both be null.
 */
package com.brivirel.android.verification.data

data class InAppVerification(
    override val productId: String,
    override val validationStatus: Status,
    override val isActive: Boolean,
    override val data: InAppVerificationData? = null,
    override val productDetails: ProductDetails? = null
) : Verification
