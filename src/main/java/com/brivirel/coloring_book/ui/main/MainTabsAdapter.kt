/*
 * Supplies the main screen's pager with one fragment per MainTab, building each tab's fragment
 * from the feed and artwork filters passed in at construction.
 */
package com.brivirel.coloring_book.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brivirel.coloring_book.social2.FeedFilter
import com.brivirel.coloring_book.social2.FeedSort
import com.brivirel.coloring_book.artworks.paging.ArtworksFilter
import com.brivirel.coloring_book.ui.common.WeakItemPagerAdapter
import com.brivirel.coloring_book.ui.create.CreateFragment
import com.brivirel.coloring_book.ui.gallery.GalleryFragment
import com.brivirel.coloring_book.ui.inspire.InspireFragment
import com.brivirel.coloring_book.ui.profile.ProfileContentFragment

class MainTabsAdapter(
    fm: FragmentManager,
    private val inspireSection: FeedFilter,
    private val inspireFilter: FeedSort,
    private val artworksFilter: ArtworksFilter
) : WeakItemPagerAdapter<MainTabFragment<*>>(fm) {
    /**
     * The page count follows the enum size, so a new MainTab value adds a page, and the when below
     * must then handle it.
     */
    override fun getCount() = MainTab.values().size

    /**
     * A position that forPosition cannot map (null) falls back to GALLERY, so any out-of-range
     * index yields a gallery fragment instead of an error.
     */
    override fun getItem(position: Int): Fragment =
        when (MainTab.forPosition(position) ?: MainTab.GALLERY) {
            MainTab.PROFILE -> ProfileContentFragment.newInstance(null, artworksFilter)
            MainTab.CREATE -> CreateFragment.newInstance()
            // Both inspire arguments are fixed at adapter construction, so changing them needs a
            // new adapter.
            MainTab.INSPIRE -> InspireFragment.newInstance(inspireSection, inspireFilter)
            MainTab.GALLERY -> GalleryFragment.newInstance()
        }
}
