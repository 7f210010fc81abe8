/*
 * Supplies the share screen's pager with one fragment per SharePage value, choosing the fragment
 * type by the page that the position maps to.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The filters page, then the vignette page (SharePage order).
 */
class ShareEnchantmentsPagerAdapter extends FragmentPagerAdapter {

    ShareEnchantmentsPagerAdapter(FragmentManager fm) {
        // With this behavior only the page on screen is resumed and the other page is held at
        // started, so work tied to onResume runs for the visible page only.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position that does not map to VIGNETTE gets the filters page, including one for
        // which fromPosition returns null.
        return SharePage.fromPosition(position) == SharePage.VIGNETTE
                ? ShareVignetteFragment.newInstance()
                : ShareFiltersFragment.newInstance();
    }

    @Override
    public int getCount() {
        return SharePage.values().length;
    }
}
