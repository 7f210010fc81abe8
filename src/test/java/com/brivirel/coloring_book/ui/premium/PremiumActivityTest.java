/*
 * A single test writes the subscription prices straight into preferences and marks them as
 * updated, so no store loading is needed. It then opens PremiumActivity, reads every shown text
 * and checks the prices derived from the stored ones. The static texts helper is reused by the
 * other paywall tests to read what a screen shows.
 */
package com.brivirel.coloring_book.ui.premium;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The plans paywall opens with the store's prices (the week plan as the free trial, month and
 * year per week, the yearly savings), and choosing a plan leaves the user unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    @ClassRule
    public static final ExternalResource houston = PaywallScreensTest.houston();

    /**
     * Walks the view tree depth-first and appends each TextView's text followed by a separator.
     * Buttons extend TextView, so their labels are included too.
     */
    static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void opensWithThePricesAndAPlanStaysUnpaid() {
        AppPreferences prefs = Injection.get().providePreferences();
        // The prices and the updated flag are set before the activity is built, so it has them
        // when it first renders.
        prefs.getSubscriptionCurrency().set("USD");
        prefs.getSubscriptionOneWeekPrice().set(4.99);
        prefs.getSubscriptionOneMonthPrice().set(9.99);
        prefs.getSubscriptionOneYearPrice().set(29.99);
        prefs.hasUpdatedPrices().set(true);

        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class,
                PremiumActivity.createIntent(RuntimeEnvironment.getApplication(), "Default", "test")).setup().get();
        // One idle pass with no sleeping is used here, since the prices are already in
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.indexOf("Free trial") >= 0);
        // The expected values agree with the stored prices: 9.99 × 12 / 52 ≈ 2.31 for the month
        // per week, 29.99 / 52 ≈ 0.58 for the year per week, and 1 − 0.58 / 4.99 ≈ 88% saved.
        assertTrue(shown.toString(), shown.indexOf("$2.31") >= 0);
        assertTrue(shown.toString(), shown.indexOf("$0.58") >= 0);
        assertTrue(shown.toString(), shown.indexOf("88%") >= 0);

        activity.findViewById(R.id.button_paid1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the first plan must not make the user premium.
        assertFalse(prefs.isPremium().get());
    }
}
