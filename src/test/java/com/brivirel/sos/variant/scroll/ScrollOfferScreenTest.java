/*
 * Opens the scroll offer with a delegate that names one SKU and adds one offer row and one
 * feature. The first test lays out the buy row of the RecyclerView, reads its price and taps its
 * premium button while unpaid. The second test taps the trial button twice on one activity, unpaid
 * and then paid. Together they show that only a paid purchase finishes the screen.
 */
package com.brivirel.sos.variant.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PaidStore;
import com.brivirel.sos.OfferScreens;
import com.brivirel.sos.ScreenDelegate;
import com.brivirel.sos.SosDrawableIds;
import com.brivirel.sos.SosStringResources;
import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.variant.ScreenVariant;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scroll offer loads its one product and lists its rows with it; its buttons buy it, and a paid
 * purchase closes it.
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
            // skuId is the single product the screen loads. offers and features are appended to
            // lists the state already holds, so each gets exactly one entry.
            state.skuId = "sub_year";
            ScrollOfferData offer = new ScrollOfferData();
            offer.icon = SosDrawableIds.ic_checkbox_checked;
            offer.title = SosStringResources.sos_premium;
            offer.subtitle = "Every page unlocked";
            state.offers.add(offer);
            state.features.add("No ads");
        }
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        PaidStore.setPaid(false);
    }

    @Test
    public void theListShowsItsRowsWithTheLoadedProductAndATapStaysUnpaid() {
        VariantScrollOfferActivity activity = OfferScreens.open(VariantScrollOfferActivity.class, new ScrollVariant(), ScrollDelegate.class);
        RecyclerView list = activity.findViewById(SosViewIds.recyclerView);
        // The header, the offer, the features, the buy button with the price and the services note.
        assertEquals(5, list.getAdapter().getItemCount());

        // RecyclerView binds only rows it has laid out. Scrolling to position 3 and idling the
        // looper makes findViewHolderForAdapterPosition(3) return a holder rather than null.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        View buyRow = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("$4.99", ((TextView) buyRow.findViewById(SosViewIds.ctaText)).getText().toString());
        // The premium button inside the buy row. With the store unpaid, the screen stays open.
        buyRow.findViewById(SosViewIds.btnPremium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theButtonBuysTheLoadedProduct() {
        VariantScrollOfferActivity activity = OfferScreens.open(VariantScrollOfferActivity.class, new ScrollVariant(), ScrollDelegate.class);

        // The first tap with the store unpaid must leave the screen open. The same button after
        // setPaid(true) finishes it, so both outcomes come from one activity.
        activity.findViewById(SosViewIds.btnTrial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        PaidStore.setPaid(true);
        activity.findViewById(SosViewIds.btnTrial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
