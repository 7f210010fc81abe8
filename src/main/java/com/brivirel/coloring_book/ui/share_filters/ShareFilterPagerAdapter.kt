/*
 * Supplies the share filter pager with one page per ShareFilterTab value and remembers which page
 * is currently shown. setPrimaryItem keeps only a weak reference to the shown fragment, so the
 * reference does not keep it alive after the state adapter destroys it. getItem builds a new
 * fragment for each position the pager asks for.
 */
package com.brivirel.coloring_book.ui.share_filters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

class ShareFilterPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /** Weak reference to the most recently set fragment */
    private var cachedFragment: WeakReference<ShareFilterFragment<*>>? = null
    private val currentFragment: ShareFilterFragment<*>?
        get() = cachedFragment?.get()

    override fun getCount(): Int {
        return ShareFilterTab.values().size
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (currentFragment != obj) {
            cachedFragment = WeakReference(obj as ShareFilterFragment<*>)
        }
        super.setPrimaryItem(container, position, obj)
    }

    override fun getItem(position: Int): Fragment {
        ShareFilterTab.fromPosition(position)?.let { type ->
            when (type) {
                ShareFilterTab.FILTERS -> return ShareFiltersFragment.newInstance()
                else -> {}
            }
        }
        // Every position other than FILTERS gets a vignette page, including VIGNETTE and any
        // position that has no tab.
        return VignetteFragment.newInstance()
    }
}
