package com.brivirel.android.houston

/**
 * The app's side of houston: it applies the attribution's config.
 */
interface HoustonConfigLoader<Config> {
    fun onAttribution(attribution: HoustonAttribution<Config>)
}
