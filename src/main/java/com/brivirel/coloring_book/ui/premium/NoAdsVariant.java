package com.brivirel.coloring_book.ui.premium;

import androidx.annotation.StringRes;

import com.brivirel.mandala.coloring.book.R;

/**
 * The variant of the no-ads offer that NoAdsActivity shows: the screen id it reports and the title
 * it shows. It travels whole as the ARG_VARIANT extra.
 */
public enum NoAdsVariant {
    DEFAULT("No Ads", R.string.remove_ads);

    private final String screenId;
    @StringRes
    private final int titleResId;

    NoAdsVariant(String screenId, @StringRes int titleResId) {
        this.screenId = screenId;
        this.titleResId = titleResId;
    }

    public String getScreenId() {
        return screenId;
    }

    @StringRes
    public int getTitleResId() {
        return titleResId;
    }
}
