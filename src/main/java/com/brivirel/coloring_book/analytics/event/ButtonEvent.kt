/*
 * Analytics event named by the given button string, with no extra data.
 */
package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.AnalyticsEvent

class ButtonEvent(button: String) : AnalyticsEvent(button) {

    companion object
}
