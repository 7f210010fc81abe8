package com.brivirel.coloring_book.premium;

import androidx.annotation.DrawableRes;

import com.brivirel.mandala.coloring.book.R;

/**
 * The art that the subscription promotion shows, stored by name.
 */
public enum PromoArt {
    Bear(R.drawable.subscription_promo_bear);

    @DrawableRes
    private final int imageRes;

    PromoArt(@DrawableRes int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * The art of that name (case aside), or null.
     */
    public static PromoArt fromName(String name) {
        for (PromoArt art : values()) {
            if (art.name().equalsIgnoreCase(name)) {
                return art;
            }
        }
        return null;
    }
}
