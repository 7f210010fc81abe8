/*
 * Scroller whose scroll durations are multiplied by an adjustable factor, 1.0 by default, so the
 * owning pager can slow down or speed up page changes.
 */
package com.brivirel.coloring_book.infiniteviewpager

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class DurationScroller(context: Context, interpolator: Interpolator? = null,
                       flywheel: Boolean = true) : Scroller(context, interpolator, flywheel) {
    private var scrollFactor = 1.0

    fun setScrollFactor(scrollFactor: Double) {
        this.scrollFactor = scrollFactor
    }

    // A duration of 200 is tripled before the factor is applied
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // With factor 0.5, a duration of 200 becomes 300, while 400 becomes 200.
        super.startScroll(startX, startY, dx, dy, (scrollFactor * if (duration == 200) duration * 3 else duration).toInt())
    }
}
