/*
 * Three-page pager of user rankings: pages 0, 1 and 2 show all-time, monthly and weekly top users
 * through BaseUsersFragment, each created with null and false as its other arguments.
 */
package com.brivirel.coloring_book.ui.inspire

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brivirel.coloring_book.model.users.RankingType
import com.brivirel.coloring_book.ui.artworks.ArtworksFragment
import com.brivirel.coloring_book.ui.common.WeakItemPagerAdapter
import com.brivirel.coloring_book.ui.users.BaseUsersFragment

class TopUsersPagerAdapter constructor(fm: FragmentManager) : WeakItemPagerAdapter<ArtworksFragment<*>>(fm) {

	override fun getCount(): Int = 3

	override fun getItem(position: Int): Fragment {
		// Positions outside 0 to 2 throw IllegalStateException, which getCount of 3 keeps from
		// happening.
		val ranking = when (position) {
			0 -> RankingType.TOP_ALL_TIME
			1 -> RankingType.TOP_PER_MONTH
			2 -> RankingType.TOP_PER_WEEK
			else -> throw IllegalStateException()
		}
		return BaseUsersFragment.newInstance(null, ranking, false)
	}

}
