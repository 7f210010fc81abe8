package com.brivirel.coloring_book.ui.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The grid premium screen shows the lifetime price as a one time payment, and close leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class GridPremiumActivityTest {

    @Test
    public void showsTheLifetimePriceAndCloses() {
        Locale.setDefault(Locale.US);
        AppPreferences prefs = Injection.get().providePreferences();
        prefs.lifetimeInappPrice().set(4.99);
        prefs.subscriptionCurrency().set("USD");

        GridPremiumActivity activity = Robolectric.buildActivity(GridPremiumActivity.class,
                GridPremiumActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "Grid", "test", false))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$4.99 One time payment\n", ((TextView) activity.findViewById(ViewIds.tvPrice)).getText().toString());

        activity.findViewById(ViewIds.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
