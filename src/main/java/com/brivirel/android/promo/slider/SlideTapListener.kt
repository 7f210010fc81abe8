/*
 * Receives a SlideTapEvent from SliderBannerFragment when a promo slide is tapped.
 */
package com.brivirel.android.promo.slider

interface SlideTapListener {
    fun onSlideTap(event: SlideTapEvent)
}
