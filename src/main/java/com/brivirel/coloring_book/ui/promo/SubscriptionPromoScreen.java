/*
 * Links each promo type to the layout its subscription promo screen inflates. fromPromoType turns
 * a configured PromoType into a screen, and getLayoutId gives the layout to inflate for it.
 */
package com.brivirel.coloring_book.ui.promo;

import androidx.annotation.LayoutRes;

import com.brivirel.coloring_book.data.model.config.PromoType;
import com.brivirel.mandala.coloring.book.R;

public enum SubscriptionPromoScreen {
    BEAR(PromoType.BEAR, R.layout.activity_subscription_promo_bear),
    FLOWER(PromoType.FLOWER, R.layout.activity_subscription_promo_flower),
    PALM(PromoType.PALM, R.layout.activity_subscription_promo_palm),
    GIRL(PromoType.GIRL, R.layout.activity_subscription_promo_girl),
    SLIDER(PromoType.SLIDER, R.layout.activity_subscription_promo_slider);

    /**
     * Lookup key for fromPromoType; each constant holds a different type.
     */
    private final PromoType promoType;
    @LayoutRes
    private final int layoutId;

    private SubscriptionPromoScreen(PromoType promoType, @LayoutRes int layoutId)
    {
        this.promoType = promoType;
        this.layoutId = layoutId;
    }

    /**
     * Gets SubscriptionPromoScreen instance by promo type, BEAR if none matches
     * @param promoType PromoType
     * @return SubscriptionPromoScreen instance
     */
    public static SubscriptionPromoScreen fromPromoType(final PromoType promoType)
    {
        // Linear scan calling equals on each stored type, so a null argument or a type not listed
        // here matches nothing and returns BEAR.
        for (SubscriptionPromoScreen subscriptionPromoScreen : SubscriptionPromoScreen.values())
            if (subscriptionPromoScreen.promoType.equals(promoType))
                return subscriptionPromoScreen;

        return BEAR;
    }

    /**
     * Gets layout resource id
     * @return layout resource id
     */
    public int getLayoutId() {
        return layoutId;
    }
}
