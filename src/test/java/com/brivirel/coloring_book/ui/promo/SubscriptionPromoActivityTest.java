/*
 * Checks that the subscription promo screen shows the yearly savings worked out from prices stored
 * in the app preferences, records that it was shown, and closes itself once the premium flag turns
 * on. The prices are written before the activity is built. The main looper is idled after each
 * step so that posted work runs before the assertions.
 */
package com.brivirel.coloring_book.ui.promo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.config.PromoType;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The subscription promo opens with the yearly savings of the store's prices, marks itself shown,
 * and closes once the user is premium.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPromoActivityTest {

    @Test
    public void showsTheSavingsAndClosesWhenPremium() {
        AppPreferences prefs = Injection.get().providePreferences();
        prefs.getSubscriptionCurrency().set("USD");
        prefs.getSubscriptionOneWeekPrice().set(4.99);
        prefs.getSubscriptionOneYearPrice().set(29.99);
        // All four price preferences are set before the activity is built, so the screen already
        // has a complete set of prices when it starts.
        prefs.hasUpdatedPrices().set(true);

        SubscriptionPromoActivity activity = Robolectric.buildActivity(SubscriptionPromoActivity.class,
                SubscriptionPromoActivity.createIntent(RuntimeEnvironment.getApplication(), PromoType.FLOWER, false))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView savings = activity.findViewById(R.id.text_view_savings);
        // The expected 88% matches comparing the yearly price with 52 weekly payments: 52 × 4.99 =
        // 259.48, and 29.99 / 259.48 ≈ 0.116, which leaves about 88%. The first argument is the
        // failure message, so a mismatch prints the shown text.
        assertTrue(String.valueOf(savings.getText()), savings.getText().toString().contains("88%"));
        assertTrue(prefs.hasSubscriptionPromotionShown().get());
        assertFalse(activity.isFinishing());

        // Premium is switched on only after the screen is up. The idle that follows lets the
        // screen react to the change before isFinishing is read.
        prefs.isPremium().set(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
