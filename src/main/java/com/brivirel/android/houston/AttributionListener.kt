package com.brivirel.android.houston

/**
 * Told the track id once an attribution is known.
 */
interface AttributionListener {
    fun onAttributionReceived(attribution: SimpleAttribution)
}
