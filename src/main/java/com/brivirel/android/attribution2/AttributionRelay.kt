package com.brivirel.android.attribution2

import com.brivirel.android.houston.AttributionListener
import com.brivirel.android.houston.HoustonAttribution
import com.brivirel.android.houston.HoustonListener
import com.brivirel.android.houston.SimpleAttribution
import io.reactivex.Observable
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

    fun attribution(): Observable<SimpleAttribution> = attributionSubject

    /**
     * Relays the track id of each attribution that houston applies.
     */
    fun getHoustonListener(): HoustonListener<Any> = object : HoustonListener<Any> {
        override fun onConfigLoaded(attribution: HoustonAttribution<Any>) {
            onAttributionReceived(SimpleAttribution(attribution.ldTrackId))
        }
    }
}
