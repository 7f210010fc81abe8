/*
 * Drives the full offer screen through OfferScreens.open. The chooser maps the link to
 * FullVariant, and FullDelegate fills the screen's state with two plans and two labels. The tests
 * then check the price shown on the first button and in the cost text, whether a tap finishes the
 * screen depending on PaidStore's flag, and that a link the chooser declines starts nothing.
 * tearDown undoes the Rx scheduler hook and the paid flag, so each test starts unpaid.
 */
package com.brivirel.sos.variant.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.PaidStore;
import com.brivirel.am3.internal.LinkInterceptor;
import com.brivirel.android.AppContext;
import com.brivirel.sos.ModuleConfig;
import com.brivirel.sos.OfferScreens;
import com.brivirel.sos.ScreenDelegate;
import com.brivirel.sos.SosViewIds;
import com.brivirel.sos.core.data.Period;
import com.brivirel.sos.core.data.PeriodValue;
import com.brivirel.sos.variant.ScreenVariant;
import com.brivirel.sos.variant.full.model.OfferContent;
import com.brivirel.sos.variant.full.model.OfferLabel;
import com.brivirel.sos.variant.full.view.SubscriptionButton;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A deep link with the sos scheme reaches the module's handler, the chooser picks the full offer,
 * and the screen shows the products that billing lists; a tap starts their purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class FullOfferScreenTest {

    /**
     * The class passed to super is the activity that OfferScreens.open expects the link to start.
     * The variant's own class is also the key under which FullDelegate is registered.
     */
    public static class FullVariant extends ScreenVariant {
        public FullVariant() {
            super(VariantFullOfferActivity.class);
        }
    }

    /** The host's delegate: it gives the screen its two plans and labels. */
    public static class FullDelegate extends ScreenDelegate<FullOfferState> {
        @Override
        public String getScreenName() {
            return "full_offer";
        }

        @Override
        public void onStateRestored(FullOfferState state, Bundle extras) {
            // Two enabled plans, each with a count of one period: sub_month with order 1 and
            // sub_year with order 2. The first test expects $4.99 on firstButton.
            state.products = Arrays.asList(plan("sub_month", Period.MONTH, 1), plan("sub_year", Period.YEAR, 2));
            state.content = new OfferContent();
            state.content.primaryLabel = new OfferLabel();
            state.content.primaryLabel.text = "Best";
            state.content.secondaryLabel = new OfferLabel();
            state.content.secondaryLabel.text = "Save";
        }

        /**
         * The sku argument goes into the plan's name field.
         */
        private static PeriodValue plan(String sku, Period period, int order) {
            PeriodValue value = new PeriodValue();
            value.name = sku;
            value.period = period;
            value.count = 1;
            value.order = order;
            value.enabled = true;
            return value;
        }
    }

    @After
    public void tearDown() {
        // OfferScreens.open replaces the IO scheduler with trampoline, so reset restores RxJava's
        // defaults for later tests. The paid flag is set through a static call, so it is cleared
        // here, before the next test opens its screen.
        RxJavaPlugins.reset();
        PaidStore.setPaid(false);
    }

    private VariantFullOfferActivity openByDeepLink() {
        return OfferScreens.open(VariantFullOfferActivity.class, new FullVariant(), FullDelegate.class);
    }

    @Test
    public void showsStorePricesAndATapThatIsNotPaidLeavesTheOfferOpen() {
        VariantFullOfferActivity activity = openByDeepLink();

        SubscriptionButton month = activity.findViewById(SosViewIds.firstButton);
        assertEquals("$4.99", ((TextView) month.findViewById(SosViewIds.priceTextView)).getText().toString());
        assertTrue(((TextView) activity.findViewById(SosViewIds.costInfoTextView)).getText().toString().contains("$4.99"));

        // With the flag still false, the click and the drained main looper leave the activity
        // running.
        month.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPaidPurchaseClosesTheOffer() {
        VariantFullOfferActivity activity = openByDeepLink();
        // Set before the tap, so the purchase started from secondButton ends with the screen
        // finishing.
        PaidStore.setPaid(true);

        activity.findViewById(SosViewIds.secondButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkTheChooserDoesNotTakeOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.init(app);
        // This chooser returns null for every source and uri, so the interceptor reports false and
        // no activity is queued on the application.
        new ModuleConfig(app).deepLinkUrlScheme("sos").screenVariantChooser((source, uri) -> null).init();
        assertFalse(LinkInterceptor.getInstance().intercept(null, null, "sos://offer"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
