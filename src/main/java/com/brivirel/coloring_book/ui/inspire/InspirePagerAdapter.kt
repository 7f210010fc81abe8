/*
 * Inspire tab pager whose pages depend on showUsersTab: with it there are three (a USER-sorted
 * filter fragment, the all feed with the given filter, then the user page), without it two (all
 * feed, then user page).
 */
package com.brivirel.coloring_book.ui.inspire

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brivirel.coloring_book.social2.FeedSort
import com.brivirel.coloring_book.ui.artworks.ArtworksFragment
import com.brivirel.coloring_book.ui.common.WeakItemPagerAdapter

class InspirePagerAdapter constructor(fm: FragmentManager,
									  private val showUsersTab: Boolean,
									  private val filter: FeedSort)
	: WeakItemPagerAdapter<ArtworksFragment<*>>(fm) {

	override fun getCount(): Int = if (showUsersTab) 3 else 2

	override fun getItem(position: Int): Fragment {
		return if (showUsersTab) {
			// Any position past the listed ones falls through to the user page.
			when (position) {
				0 -> InspireFilterFragment.newInstance(FeedSort.USER, true, true)
				1 -> InspireAllFragment.newInstance(filter)
				else -> InspireUserFragment.newInstance()
			}
		} else {
			when (position) {
				0 -> InspireAllFragment.newInstance(filter)
				else -> InspireUserFragment.newInstance()
			}
		}
	}
}
