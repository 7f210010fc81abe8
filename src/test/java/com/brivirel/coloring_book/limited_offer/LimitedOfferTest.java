package com.brivirel.coloring_book.limited_offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivirel.coloring_book.ui.premium.PaywallScreensTest.idle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servers.ContentFixture;
import servers.SocialFixture;

/**
 * The limited offer: for a user who saw the subscription promo and whose segment gets the offer,
 * the main screen's start opens the offer with its countdown, the main screen's badge shows the
 * discount, and the badge opens the offer again; a purchase on it with the store stand-in stays
 * unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitedOfferTest {
    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");
    @ClassRule
    public static final SocialFixture social = new SocialFixture();

    /** The next offer that the screen started, past the other screens that its start opened. */
    private static Intent nextOffer(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (!LimitedOfferActivity.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theStartOpensTheOfferAndTheBadgeShowsItsDiscount() throws Exception {
        AppPreferences prefs = Injection.get().providePreferences();
        // App applies its remote config (the bundled one here) and, 6 s on, loads the store's
        // prices again for it; the test's segment and prices come after both.
        for (int i = 0; i < 120 && !prefs.isLdTrackIdFromHouston().get(); i++) {
            idle();
        }
        prefs.hasUpdatedPrices().set(false);
        for (int i = 0; i < 120 && !prefs.hasUpdatedPrices().get(); i++) {
            idle();
        }
        assertTrue(prefs.hasUpdatedPrices().get());
        prefs.getLtoBehavior().set(LtoBehavior.NotSubscribed);
        prefs.hasSubscriptionPromotionShown().set(true);
        // The yearly prices as the store's product details store them.
        prefs.getSubscriptionCurrency().set("USD");
        prefs.getSubscriptionOneYearPrice().set(29.99);
        prefs.getSubsYearDiscountPrice().set(14.99);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.ltoBadge);
        // The start's state resolves on a background thread.
        for (int i = 0; i < 100 && badge.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("-50%", badge.getText().toString());
        Intent offer = nextOffer(main);
        assertTrue(prefs.isLtoShown().get());

        LimitedOfferActivity activity = Robolectric.buildActivity(LimitedOfferActivity.class, offer).setup().get();
        idle();
        assertEquals("$14.99", text(activity, R.id.yearNewPrice));
        assertEquals("$29.99", text(activity, R.id.yearOldPrice));
        assertEquals("-50%", text(activity, R.id.yearDiscount));
        // A day's offer: 23 hours left.
        assertEquals("23", text(activity, R.id.hour1) + text(activity, R.id.hour2));

        activity.findViewById(R.id.yearBtn).performClick();
        idle();
        assertFalse(prefs.isPremium().get());
        assertFalse(activity.isFinishing());

        badge.performClick();
        assertEquals("LTO Badge", nextOffer(main).getStringExtra("ARG_SOURCE"));
    }
}
