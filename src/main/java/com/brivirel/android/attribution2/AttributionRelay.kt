package com.brivirel.android.attribution2

import com.brivirel.android.houston.AttributionListener
import com.brivirel.android.houston.SimpleAttribution
import io.reactivex.subjects.BehaviorSubject

/**
 * [AttributionListener] implementation which relays received attributions to [attributionSubject]
 */
class AttributionRelay : AttributionListener {

    /**
     * Subject for asynchronous propagation of [SimpleAttribution] info
     */
    val attributionSubject = BehaviorSubject.create<SimpleAttribution>()

    /**
     * BehaviorSubject keeps the latest attribution, so a subscriber that joins after delivery
     * still receives it at once.
     */
    override fun onAttributionReceived(attribution: SimpleAttribution) {
        attributionSubject.onNext(attribution)
    }
}
