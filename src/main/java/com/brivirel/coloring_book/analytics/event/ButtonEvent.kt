package com.brivirel.coloring_book.analytics.event

import com.brivirel.android.analytics.tracking.TrackingEvent

/**
 * The button text becomes the event name itself, and no parameters are attached.
 */
class ButtonEvent(button: String) : TrackingEvent(button) {

    companion object
}
