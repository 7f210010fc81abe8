/*
 * Supplies the share screen's tool pages from ShareTab: the page count is the number of tabs, and
 * each position becomes its tab.
 */
package com.brivirel.coloring_book.ui.share;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The share screen's pages: the filters, then the vignette ({@link ShareTab}).
 */
class ShareFragmentPagerAdapter extends FragmentPagerAdapter {

    ShareFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than VIGNETTE's, including one that fromPosition maps to null, gets
        // the filters page.
        return ShareTab.fromPosition(position) == ShareTab.VIGNETTE
                ? ShareVignetteFragment.newInstance() : ShareFiltersFragment.newInstance();
    }

    @Override
    public int getCount() {
        return ShareTab.values().length;
    }
}
