/*
 * ViewPager whose fake-drag and touch entry points catch any exception, log it with Timber, and
 * then return false or do nothing, so errors inside ViewPager do not reach the caller.
 */
package com.brivirel.coloring_book.infiniteviewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import timber.log.Timber

open class SafeViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun beginFakeDrag(): Boolean {
        try {
            return super.beginFakeDrag()
        } catch (e: Exception) {
            Timber.e(e)
        }
        // false tells the caller that no fake drag began.
        return false
    }

    override fun fakeDragBy(xOffset: Float) {
        try {
            super.fakeDragBy(xOffset)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun endFakeDrag() {
        try {
            super.endFakeDrag()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onTouchEvent(arg: MotionEvent): Boolean {
        try {
            return super.onTouchEvent(arg)
        } catch (e: Exception) {
            Timber.e(e)
        }
        // After an error the event is reported as not consumed.
        return false
    }
}
