package com.brivirel.sos.variant.scroll;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.PaidStore;
import com.brivirel.sos.OfferScreens;
import com.brivirel.sos.ScreenDelegate;
import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.variant.ScreenVariant;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scroll offer loads its one product; its floating button buys it, and a paid purchase closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollOfferScreenTest {

    public static class ScrollVariant extends ScreenVariant {
        public ScrollVariant() {
            super(VariantScrollOfferActivity.class);
        }
    }

    public static class ScrollDelegate extends ScreenDelegate<VariantScrollViewModel> {
        @Override
        public String getScreenName() {
            return "scroll_offer";
        }

        @Override
        public void onStateRestored(VariantScrollViewModel state, Bundle extras) {
            state.skuId = "sub_year";
        }
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        PaidStore.setPaid(false);
    }

    @Test
    public void theButtonBuysTheLoadedProduct() {
        VariantScrollOfferActivity activity = OfferScreens.open(VariantScrollOfferActivity.class, new ScrollVariant(), ScrollDelegate.class);

        activity.findViewById(SosViewIds.btnTrial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        PaidStore.setPaid(true);
        activity.findViewById(SosViewIds.btnTrial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
