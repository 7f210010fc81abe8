package com.brivirel.android.verification.data

/**
 * What a verification says of one purchased product.
 */
interface Verification {
    val productId: String
    val validationStatus: Status
    val isActive: Boolean
    val data: VerificationData?
    val productDetails: ProductDetails?
}

/**
 * Purchase data the server reports with a verification.
 */
interface VerificationData {
    val buyTime: Long
}
