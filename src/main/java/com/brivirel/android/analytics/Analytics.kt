package com.brivirel.android.analytics

import com.brivirel.android.event.db.AppEventStateManager

/**
 * The platforms' own (dev) analytics. Platforms enables it in offline mode; while enabled, tracked
 * events are recorded in the local event database.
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
            AppEventStateManager.getInstance().track(event)
        }
    }
}
