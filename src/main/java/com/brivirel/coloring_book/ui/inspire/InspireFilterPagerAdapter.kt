/*
 * Two-page pager that builds an InspireFilterFragment for each page: position 0 gets
 * FeedSort.POPULAR and any other position gets FeedSort.RECENT, both created with false as the
 * second argument.
 */
package com.brivirel.coloring_book.ui.inspire

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brivirel.coloring_book.social2.FeedSort
import com.brivirel.coloring_book.ui.artworks.ArtworksFragment
import com.brivirel.coloring_book.ui.common.WeakItemPagerAdapter

class InspireFilterPagerAdapter constructor(fm: FragmentManager) : WeakItemPagerAdapter<ArtworksFragment<*>>(fm) {

	override fun getItem(position: Int): Fragment =
		InspireFilterFragment.newInstance(if (position == 0) FeedSort.POPULAR else FeedSort.RECENT, false)


	override fun getCount(): Int = 2

}
