package com.brivirel.coloring_book.infiniteviewpager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots, one a page of the pager it follows, the current page's dot filled. Subclasses
 * say how many pages there are and which one a pager position shows.
 */
open class CirclePageIndicator<T : ViewPager> @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : View(context, attrs, defStyle), ViewPager.OnPageChangeListener {

    private val radius = 4 * resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        style = Paint.Style.STROKE
        strokeWidth = radius / 3
    }
    private var pager: T? = null
    private var listener: ViewPager.OnPageChangeListener? = null

    open fun getCount(pager: T): Int = pager.adapter?.count ?: 0

    open fun getRealPosition(pager: T, position: Int): Int = position

    fun setViewPager(pager: T) {
        this.pager?.removeOnPageChangeListener(this)
        this.pager = pager
        pager.addOnPageChangeListener(this)
        invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pager = pager ?: return
        val count = getCount(pager)
        if (count == 0) return
        val current = getRealPosition(pager, pager.currentItem)
        val step = radius * 3
        val startX = (width - step * (count - 1)) / 2f
        val y = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(startX + i * step, y, radius, if (i == current) fillPaint else strokePaint)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        invalidate()
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }
}
