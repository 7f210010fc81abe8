/*
 * ViewPager meant to hold an InfinitePagerAdapter. It starts at a virtual offset of realCount *
 * 100 so the user can scroll in both directions, and toRealPosition maps virtual positions back to
 * real pages. It can also block swipes and left or right arrow keys, add extra height to its
 * measured size, and scale scroll durations through a DurationScroller set in by reflection. Any
 * other adapter class fails the casts below with ClassCastException.
 */
package com.brivirel.coloring_book.infiniteviewpager

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.animation.Interpolator
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import timber.log.Timber

class InfiniteViewPager : SafeViewPager {

    /**
     * These wrap around, so real page 0 of 5 has previous layout position 4.
     */
    val prevLayoutPosition: Int
        get() = toRealPosition(currentItem - 1)

    val curentLayoutPosition: Int
        get() = toRealPosition(currentItem)

    val nextLayoutPosition: Int
        get() = toRealPosition(currentItem + 1)

    private val offsetAmount: Int
        get() {
            // With 5 real pages the pager starts at virtual item 500.
            val adapter = adapter as InfinitePagerAdapter?
            return if (adapter != null) adapter.realCount * 100 else 0
        }

    private var scroller: DurationScroller? = null
    private var swipeEnabled = true
    private var extraHeight = 0

    val realCount: Int
        get() {
            val adapter = adapter as InfinitePagerAdapter?
            return adapter?.realCount ?: 0
        }

    constructor(context: Context) : super(context) {
        initScroller()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initScroller()
    }

    // Replaces ViewPager's private scroller (looked up by its shrunk field names) with one of adjustable duration
    private fun initScroller() {
        try {
            val scrollerField = ViewPager::class.java.getDeclaredField("j")
            scrollerField.isAccessible = true

            val interpolatorField = ViewPager::class.java.getDeclaredField("m0")
            interpolatorField.isAccessible = true

            // get(null) reads a static field; if any lookup fails, the error is logged, scroller
            // stays null and setScrollDurationFactor does nothing.
            scroller = DurationScroller(context, interpolatorField.get(null) as Interpolator)
            scrollerField.set(this, scroller)

        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun executeKeyEvent(event: KeyEvent): Boolean {
        // Returning true marks the arrow key as consumed, so the pager does not page while swiping
        // is disabled.
        return if (!swipeEnabled && (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            true
        } else super.executeKeyEvent(event)

    }

    fun toRealPosition(position: Int): Int {
        val adapter = adapter as InfinitePagerAdapter?
        val realCount = adapter?.realCount ?: 0

        // With 5 real pages (offset 500), position 498 gives -2, then 5 - 2 = 3, and 503 also
        // gives 3. With no adapter or an empty one, the final modulo throws ArithmeticException.
        var currentItem = position - offsetAmount
        if (currentItem < 0) {
            // For exact multiples this step yields realCount, for example -5 gives 5, so the final
            // modulo is still needed to bring it to 0.
            currentItem = realCount - Math.abs(currentItem) % realCount
        }
        return currentItem % realCount
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            // Exceptions from ViewPager's interception are swallowed and treated as not
            // intercepting.
            return swipeEnabled && super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
        }

        return false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // extraHeight is added to whatever height the parent offers, and the measure mode is kept.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + extraHeight, heightMode))
    }

    override fun onTouchEvent(arg: MotionEvent): Boolean {
        // When swiping is off, touches are reported as handled but never reach ViewPager, so no
        // paging happens.
        return !swipeEnabled || super.onTouchEvent(arg)
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        // Resets to virtual position offsetAmount, so every new adapter starts in the middle of
        // the range.
        setCurrentItem(0)
    }

    override fun setCurrentItem(position: Int) {
        if (adapter == null) {
            super.setCurrentItem(0)
        } else {
            // The single-argument form treats position as real and adds the offset, so
            // setCurrentItem(2) with 5 pages goes to 502. goToNextItem uses the two-argument form,
            // which takes an already virtual position.
            super.setCurrentItem(offsetAmount + position % (adapter?.count ?: 0))
        }
    }

    fun setExtraHeight(value: Int) {
        // Layout is requested only when the value actually changes.
        val needUpdate = value != extraHeight
        extraHeight = value
        if (needUpdate) {
            requestLayout()
        }
    }

    fun setScrollDurationFactor(d: Double) {
        if (scroller != null) {
            scroller!!.setScrollFactor(d)
        }
    }

    fun setSwipeEnabled(swipeEnabled: Boolean) {
        this.swipeEnabled = swipeEnabled
    }

    /**
     * This may be negative or larger than realCount, because it is not wrapped.
     */
    fun getPositionWithoutOffset(): Int {
        return currentItem - offsetAmount
    }

    fun goToNextItem(smoothScroll: Boolean) {
        setCurrentItem(currentItem + 1, smoothScroll)
    }
}
