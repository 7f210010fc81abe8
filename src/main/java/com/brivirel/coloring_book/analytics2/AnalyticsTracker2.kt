/*
 * Logs analytics events through the Brivirel SDK. For premium screens, it first saves the last
 * screen id, source and segment in the app settings and then sends the event. Both premium helpers
 * replace a null or empty source with "Unknown". The option-selected helper sends nothing when the
 * screen id is null.
 */
package com.brivirel.coloring_book.analytics2

import android.text.TextUtils
import com.brivirel.android.BrivirelSdk
import com.brivirel.android.analytics.AnalyticsEvent
import com.brivirel.android.event.manual.PremiumOptionSelectedEvent
import com.brivirel.android.event.manual.PremiumScreenShownEvent
import com.brivirel.coloring_book.ColoringBookComponent
import timber.log.Timber

/**
 * This tracker manages logging events into Analytics SDK.
 */
object AnalyticsTracker2 {
    /**
     * This is resolved once, when the object is first used, so ColoringBookComponent must be ready
     * before any tracking call.
     */
    private val prefsRepository = ColoringBookComponent.getInstance().appSettings

    /**
     * Processing event publishing.
     *
     * @param event event to track.
     */
    fun track(event: AnalyticsEvent) {
        // The event name and its data are logged under the SdkAnalytics tag before the event is
        // passed to the SDK.
        Timber.tag("SdkAnalytics").d("%s, data: %s.", event.name, event.data.toString())
        BrivirelSdk.logEvent(event)
    }

    fun trackPremiumScreenShown(screenId: String?, source: String?) {
        var source = source
        if (source == null || TextUtils.isEmpty(source)) {
            source = "Unknown"
        }

        // The segment id is read before any writes and is only stored when it is non-empty, so an
        // empty value keeps the previously saved segment.
        val ldTrackSegment = prefsRepository.subsLdTrackId.get()

        // save session data
        if (screenId != null && !TextUtils.isEmpty(screenId)) {
            prefsRepository.lastPremiumScreenId.set(screenId)
        }

        // The source is stored on every call, even when screenId is null or empty.
        prefsRepository.lastPremiumScreenSource.set(source)
        if (!TextUtils.isEmpty(ldTrackSegment)) {
            prefsRepository.lastPremiumScreenSegmentId.set(ldTrackSegment)
        }

        // With a null screenId, the session data above is still saved and only the event is
        // skipped.
        screenId?.let { track(PremiumScreenShownEvent(it, source)) }
    }


    /**
     * A null screenId returns before anything is tracked, whereas an empty one still produces an
     * event.
     */
    fun trackPremiumOptionSelected(screenId: String?, productId: String, source: String?) {
        if (screenId == null) {
            return
        }
        var source = source
        if (source == null || TextUtils.isEmpty(source)) {
            source = "Unknown"
        }

        track(PremiumOptionSelectedEvent(screenId, productId, source))
    }
}
