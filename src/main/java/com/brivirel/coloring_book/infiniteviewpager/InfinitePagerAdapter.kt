/*
 * Wraps a PagerAdapter so a ViewPager sees a practically endless page list. Every virtual position
 * is mapped onto the wrapped adapter by modulo its count, and all other calls are passed straight
 * through.
 */
package com.brivirel.coloring_book.infiniteviewpager

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class InfinitePagerAdapter(private val adapter: PagerAdapter) : PagerAdapter() {

    // Practically endless; positions wrap around the wrapped adapter's items
    override fun getCount(): Int {
        return Integer.MAX_VALUE
    }

    val realCount: Int
        get() = adapter.count

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // For example, with realCount 4, position 401 maps to item 1; an empty wrapped adapter
        // makes the modulo throw ArithmeticException.
        val virtualPosition = position % realCount
        return adapter.instantiateItem(container, virtualPosition)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val virtualPosition = position % realCount
        adapter.destroyItem(container, virtualPosition, `object`)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return adapter.isViewFromObject(view, `object`)
    }

    override fun startUpdate(container: ViewGroup) {
        adapter.startUpdate(container)
    }

    override fun finishUpdate(container: ViewGroup) {
        adapter.finishUpdate(container)
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        adapter.restoreState(state, loader)
    }

    override fun saveState(): Parcelable? {
        return adapter.saveState()
    }

    override fun getItemPosition(`object`: Any): Int {
        // Because one real item appears at many virtual positions, POSITION_NONE makes the pager
        // rebuild every item on notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE
    }
}
