package com.brivirel.coloring_book.ui.promo;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.brivirel.mandala.coloring.book.R;

/**
 * index is kept separate from ordinal, so reordering constants keeps each page's index.
 */
public enum SubscriptionPromoSliderItem {
    UNLOCK_ALL(R.drawable.subscription_promo_slider_1, R.string.unlock_all, 0),
    USE_EXTRA_PALETTES(R.drawable.subscription_promo_slider_2, R.string.use_extra_palettes, 1),
    REMOVE_ADS(R.drawable.subscription_promo_slider_3, R.string.remove_ads, 2);

    @DrawableRes
    private final int imageResId;
    @StringRes
    private final int descriptionResId;
    /**
     * Must be unique, because fromIndex returns the first match.
     */
    private final int index;

    /**
     * Constructor
     *  @param imageResId resource id for the image
     * @param descriptionResId resource id for the description text
     * @param index slide item index
     */
    SubscriptionPromoSliderItem(@DrawableRes int imageResId, @StringRes int descriptionResId, final int index) {
        this.descriptionResId = descriptionResId;
        this.imageResId = imageResId;
        this.index = index;
    }

    /**
     * Returns null for an index outside 0 to 2, e.g. fromIndex(3), so callers must check.
     */
    public static SubscriptionPromoSliderItem fromIndex(final int index) {
        for (SubscriptionPromoSliderItem item: values()) {
            if (item.index == index) {
                return item;
            }
        }

        return null;
    }

    /**
     * Gets image resource id
     *
     * @return image resource id
     */
    @DrawableRes
    public int getImageResId() {
        return imageResId;
    }

    /**
     * Gets description resource id
     *
     * @return description resource id
     */
    @StringRes
    public int getDescriptionResId() {
        return descriptionResId;
    }
}
