/*
 * setViewPager moves this view's page-change registration from the old pager to the new one and
 * reads the new pager's current page. After that, onPageSelected keeps currentPage in step and
 * redraws, and onDraw lays the dots out from getCount and currentPage.
 */
package com.brivirel.coloring_book.infiniteviewpager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * One dot for each page of the pager it follows, the current page's dot filled and the others
 * faint. Subclasses say how many pages there are and which page a pager position shows. Page
 * changes are passed on to the listener set with setOnPageChangeListener.
 */
abstract class CirclePageIndicator<T : ViewPager> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle), ViewPager.OnPageChangeListener {

    private var pager: T? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    private var currentPage = 0
    /**
     * Only the alpha changes per dot in onDraw; the colour stays the same for every dot.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF424242.toInt() }

    protected abstract fun getCount(pager: T): Int

    protected abstract fun getRealPosition(pager: T, position: Int): Int

    fun setViewPager(pager: T?) {
        // Unregistering from the previous pager first keeps it from moving this indicator after a
        // switch.
        this.pager?.removeOnPageChangeListener(this)
        this.pager = pager
        pager?.addOnPageChangeListener(this)
        // With a null pager the current dot falls back to page 0.
        currentPage = pager?.let { getRealPosition(it, it.currentItem) } ?: 0
        invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        this.listener = listener
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        // The stored page is the mapped index, while the listener still gets the raw pager
        // position.
        pager?.let { currentPage = getRealPosition(it, position) }
        invalidate()
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pager = pager ?: return
        val count = getCount(pager)
        // A zero height would give a zero radius, so nothing is drawn.
        if (count <= 0 || height == 0) return
        val radius = height / 3f
        val step = radius * 3
        // Each step is three radii, which leaves a gap of one radius between dots. For example,
        // height 30 gives radius 10 and step 30; with width 200 and 5 pages the first centre is
        // (200 - 120) / 2 = 40, so the dots sit at 40, 70, 100, 130 and 160, centred on 100.
        var x = (width - step * (count - 1)) / 2f
        for (page in 0 until count) {
            paint.alpha = if (page == currentPage) 255 else 80
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += step
        }
    }
}
