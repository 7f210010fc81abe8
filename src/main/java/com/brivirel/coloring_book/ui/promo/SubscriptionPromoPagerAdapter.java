/*
 * Builds the promo slider's pages on demand: the page count is the number of slider items, and
 * each pager position is turned into its item through fromIndex.
 */
package com.brivirel.coloring_book.ui.promo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The promo slider's pages: one SubscriptionPromoSliderFragment for each SubscriptionPromoSliderItem,
 * in index order.
 */
class SubscriptionPromoPagerAdapter extends FragmentPagerAdapter {

    SubscriptionPromoPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions 0 to getCount minus 1, so each position names an
        // existing item.
        return SubscriptionPromoSliderFragment.newInstance(SubscriptionPromoSliderItem.fromIndex(position));
    }

    @Override
    public int getCount() {
        return SubscriptionPromoSliderItem.values().length;
    }
}
