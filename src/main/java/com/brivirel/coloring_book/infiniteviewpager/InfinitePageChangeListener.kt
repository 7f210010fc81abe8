/*
 * Turns ViewPager scroll callbacks for a wrapping pager into callbacks for real-position changes,
 * selection changes and forward or backward scroll progress. Subclasses supply realCount and
 * virtualCount. Nothing is reported until the first onPageScrollStateChanged call sets
 * scrollState, and onPageSelected is ignored.
 */
package com.brivirel.coloring_book.infiniteviewpager

import androidx.viewpager.widget.ViewPager

abstract class InfinitePageChangeListener : ViewPager.OnPageChangeListener {

    private var scrollState = -1
    private var lastRealPosition = -1
    private var lastSelectedPosition = -1

    /**
     * For example, virtualCount 13 and realCount 5 give 3, and a realCount of 0 throws
     * ArithmeticException.
     */
    private val currentRealPosition: Int
        get() =
            virtualCount % realCount

    protected abstract val realCount: Int

    protected abstract val virtualCount: Int

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // -1 means no scroll state has arrived yet.
        if (scrollState == -1)
            return
        val currentRealPosition = currentRealPosition
        var scrollDirection = if (position < virtualCount) -1 else 1
        // Adding realCount keeps the sum non-negative before the modulo, so real position 0 of 5
        // moving back gives (5 + 0 - 1) % 5 = 4.
        val nextRealPosition = (realCount + currentRealPosition +
                scrollDirection) % realCount
        var newRealPosition = nextRealPosition
        var newSelectedPosition = currentRealPosition
        // While dragging, or once the current real position has been reported, the real position
        // stays and the neighbour becomes the selection; otherwise the real position moves to the
        // neighbour and the direction is flipped.
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING || lastRealPosition == currentRealPosition) {
            newRealPosition = currentRealPosition
            newSelectedPosition = nextRealPosition
        } else {
            scrollDirection *= -1
        }
        // Both callbacks fire only on change, so the many onPageScrolled frames of one swipe do
        // not repeat them.
        if (lastRealPosition != newRealPosition) {
            lastRealPosition = newRealPosition
            onRealPositionChanged(newRealPosition)
        }
        if (lastSelectedPosition != newSelectedPosition) {
            lastSelectedPosition = newSelectedPosition
            onPositionChanged(newSelectedPosition)
        }
        if (scrollDirection > 0) {
            scrollForward(positionOffset, scrollState == ViewPager.SCROLL_STATE_DRAGGING)
        } else {
            scrollBackward(positionOffset, scrollState == ViewPager.SCROLL_STATE_DRAGGING)
        }
    }

    override fun onPageSelected(position: Int) {}

    protected abstract fun onPositionChanged(position: Int)

    protected abstract fun scrollForward(positionOffset: Float, dragging: Boolean)

    protected abstract fun scrollBackward(positionOffset: Float, dragging: Boolean)

    protected abstract fun onRealPositionChanged(realPosition: Int)

    override fun onPageScrollStateChanged(state: Int) {
        scrollState = state
    }
}
