/*
 * Records the user's choice on the what's-new screen. Marking it read or later stores 161 in the
 * matching preference, then a shared finish step sends a button analytics event, stores state 1 or
 * 2 in whatsNewState, and fires the close event. The screen observes both SingleLiveEvents through
 * the two getters.
 */
package com.brivirel.coloring_book.whats_new

import com.brivirel.android.analytics.AnalyticsEvent
import com.brivirel.coloring_book.analytics.event.ButtonEvent
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class WhatsNewViewModel(
        prefsRepository: AppPreferences,
        connectivity: NetworkConnectivity
) : ConnectivityViewModel(prefsRepository, connectivity) {

    private val closeEvent = SingleLiveEvent<Void>()
    private val analyticsEvent = SingleLiveEvent<AnalyticsEvent>()

    fun markRead() {
        prefsRepository.whatsNewLastReadVersionCode.set(161)
        finishWithEvent("Whats New Read", 1)
    }

    fun markLater() {
        prefsRepository.whatsNewLastReadLaterVersionCode.set(161)
        finishWithEvent("Whats New Later", 2)
    }

    /**
     * Sets the analytics value first, stores the state next, and calls the close event last, so
     * the state is already saved when observers react to closing.
     */
    private fun finishWithEvent(analyticsEventName: String, state: Int) {
        analyticsEvent.setValue(ButtonEvent(analyticsEventName))
        prefsRepository.whatsNewState.set(state)
        closeEvent.call()
    }

    fun getAnalyticsEvent(): SingleLiveEvent<AnalyticsEvent> {
        return analyticsEvent
    }

    fun getCloseEvent(): SingleLiveEvent<Void> {
        return closeEvent
    }
}
