package com.brivirel.android.config

/**
 * Free or premium user: each distribution holds one app config per value.
 */
enum class PremiumConfiguration {
    FREE,
    PREMIUM
}
