/*
 * Declares a single readiness check for attribution.
 */
package com.brivirel.android.attribution2

interface AttributionState {
    fun isReady(): Boolean
}
