package com.brivirel.android.houston

/**
 * Hands houston the loader that applies its configs.
 */
interface HoustonProvider<Config> {
    fun getConfigLoader(): HoustonConfigLoader<Config>
}
