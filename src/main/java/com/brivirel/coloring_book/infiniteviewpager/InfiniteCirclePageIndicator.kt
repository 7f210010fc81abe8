/*
 * Lets CirclePageIndicator work with InfiniteViewPager, drawing one circle per real page and
 * mapping the pager's virtual positions onto real ones through toRealPosition.
 */
package com.brivirel.coloring_book.infiniteviewpager

import android.content.Context
import android.util.AttributeSet

class InfiniteCirclePageIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : CirclePageIndicator<InfiniteViewPager>(context, attrs, defStyle) {

    override fun getCount(pager: InfiniteViewPager): Int {
        return pager.realCount
    }

    override fun getRealPosition(pager: InfiniteViewPager, position: Int): Int {
        return pager.toRealPosition(position)
    }
}
