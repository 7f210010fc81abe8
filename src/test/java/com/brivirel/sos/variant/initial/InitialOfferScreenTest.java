/*
 * Opens the initial offer through OfferScreens.open with a delegate whose state holds one monthly
 * main offer and asks for the price to be shown. The test reads the billing price from the
 * subtitle, then sets the store paid and taps the trial button, which must finish the activity.
 * tearDown resets the Rx hooks and the paid flag.
 */
package com.brivirel.sos.variant.initial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.PaidStore;
import com.brivirel.sos.OfferScreens;
import com.brivirel.sos.ScreenDelegate;
import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.core.data.Period;
import com.brivirel.sos.core.data.PeriodValue;
import com.brivirel.sos.variant.ScreenVariant;
import com.brivirel.sos.variant.initial.style.ButtonStyle;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The initial offer puts the main plan, priced by billing, on its trial button; a paid tap closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class InitialOfferScreenTest {

    public static class InitialVariant extends ScreenVariant {
        public InitialVariant() {
            super(VariantInitialOfferActivity.class);
        }
    }

    public static class InitialDelegate extends ScreenDelegate<OfferState> {
        @Override
        public String getScreenName() {
            return "initial_offer";
        }

        @Override
        public void onStateRestored(OfferState state, Bundle extras) {
            // The main offer is the only plan in this state, one month with order 1, and its name
            // is the SKU.
            state.mainOffer = new PeriodValue();
            state.mainOffer.name = "sub_month";
            state.mainOffer.period = Period.MONTH;
            state.mainOffer.count = 1;
            state.mainOffer.order = 1;
            // The test reads the price from the subtitle view, with this flag on.
            state.showPrice = true;
            state.buttonStyle = new ButtonStyle();
            // This is a color resource id from the framework, not an ARGB value.
            state.buttonStyle.color = android.R.color.holo_green_dark;
        }
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        PaidStore.setPaid(false);
    }

    @Test
    public void showsTheMainPlanPricedByBillingAndAPaidTapCloses() {
        VariantInitialOfferActivity activity = OfferScreens.open(VariantInitialOfferActivity.class, new InitialVariant(), InitialDelegate.class);

        TextView price = activity.findViewById(SosViewIds.subtitle);
        assertEquals("$4.99", price.getText().toString());

        // The flag is turned on only after the price check, so the screen loads with the store
        // unpaid.
        PaidStore.setPaid(true);
        activity.findViewById(SosViewIds.trialButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
