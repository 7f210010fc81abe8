package com.brivirel.android.verification.data

/**
 * Store details of a verified product: its period (null for in-app products) and price.
 */
data class ProductDetails(
    val period: Period?,
    val price: Double,
    val currency: String
)
