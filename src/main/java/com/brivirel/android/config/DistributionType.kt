package com.brivirel.android.config

/**
 * Where the app is distributed: the platforms config holds one entry per type.
 */
enum class DistributionType {
    GOOGLE,
    OEM
}
