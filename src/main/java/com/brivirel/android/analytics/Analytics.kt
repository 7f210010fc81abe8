package com.brivirel.android.analytics

import com.brivirel.android.BrivirelSdk

/**
 * The platforms' own (dev) analytics: while enabled, tracked events go to BrivirelSdk.
 */
object Analytics {
    @JvmField
    val instance = this

    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled() = enabled

    /**
     * A named set of attributes that a trace fills in before it is logged.
     */
    fun attributes(name: String) = Attributes(name)

    fun track(event: AnalyticsEvent) {
        if (enabled) {
            BrivirelSdk.logEvent(event)
        }
    }
}
