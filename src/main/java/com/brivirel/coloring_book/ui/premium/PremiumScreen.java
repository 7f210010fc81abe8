package com.brivirel.coloring_book.ui.premium;

import com.brivirel.mandala.coloring.book.R;

/**
 * The layouts of the older premium screens: ALL for AllPremiumActivity, FLOWER for
 * PremiumFlowersActivity.
 */
public enum PremiumScreen {
    ALL(R.layout.activity_premium_all),
    FLOWER(R.layout.activity_premium_flowers);

    private final int layoutId;

    PremiumScreen(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
