package com.brivirel.android.houston

/**
 * Told each attribution that a houston session applies.
 */
interface HoustonListener<Config> {
    fun onConfigLoaded(attribution: HoustonAttribution<Config>)
}
