/*
 * Tests open a paywall through PremiumNavigator.startPremium and check which screen it chooses,
 * the prices it shows and what a purchase does. setUp first waits for the houston config to be
 * applied. It then sets the LIFETIME type and starts an activity, waiting until the config writes
 * DEFAULT back. After that it loads store prices, so each test can set the screen type it needs.
 * PaidStore.setPaid decides whether purchases succeed, and tearDown resets it after every test.
 */
package com.brivirel.coloring_book.ui.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivirel.coloring_book.ui.premium.PaywallScreensTest.idle;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.PaidStore;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.config.PremiumType;
import com.brivirel.coloring_book.ui.congrats.CongratsActivity;
import com.brivirel.coloring_book.ui.premium.lifetime.LifetimePremiumActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The premium navigator opens the plans or, for a user of the lifetime A/B test, the lifetime
 * offer; each shows the store's prices, a purchase with the store stand-in stays unpaid, and a
 * purchase that a test lets through opens the congrats screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumNavigatorTest {

    @ClassRule
    public static final ExternalResource houston = PaywallScreensTest.houston();

    private AppPreferences prefs;

    @Before
    public void setUp() throws InterruptedException {
        prefs = Injection.get().providePreferences();
        // App applies its remote config (the houston server's DEFAULT track), which sets the premium
        // screen type, and again when the first screen starts a session.
        for (int i = 0; i < 120 && !prefs.isLdTrackIdFromHouston().get(); i++) {
            idle();
        }
        // Setting a different type lets the next loop detect that starting a session has applied
        // the config again, so that write has already happened before a test sets its own type.
        prefs.getPremiumScreenType().set(PremiumType.LIFETIME);
        Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 40 && prefs.getPremiumScreenType().get() != PremiumType.DEFAULT; i++) {
            idle();
        }
        PaywallScreensTest.loadStorePrices(prefs);
    }

    @After
    public void tearDown() {
        // The paid flag is static, so it is reset to keep a successful purchase from affecting
        // later tests.
        PaidStore.setPaid(false);
    }

    private <T extends Activity> T openFromSettings(Class<T> screen) throws InterruptedException {
        // The settings screen's premium switch opens it from its activity.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator starts the screen from a plain activity, and the queued intent shows which
        // paywall it chose.
        new PremiumNavigator().startPremium(settings, "Default", "Settings", "");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Casts the view to TextView, so the id must belong to a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePlansShowTheStorePricesAndAPaidPurchaseOpensCongrats() throws Exception {
        // Set after setUp, which left DEFAULT in place, so that this test's choice holds.
        prefs.getPremiumScreenType().set(PremiumType.DEFAULT);
        PremiumDefaultActivity activity = openFromSettings(PremiumDefaultActivity.class);
        // Week and year at the stand-in's $4.99: the year costs $0.10 a week, 98% less.
        assertTrue(text(activity, R.id.text_view_disclaimer), text(activity, R.id.text_view_disclaimer).contains("98%"));
        StringBuilder year = new StringBuilder();
        // Only the texts inside the year button are collected, so the weekly price is checked
        // against that plan.
        PremiumActivityTest.texts(activity.findViewById(R.id.button_paid3), year);
        assertTrue(year.toString(), year.indexOf("$0.10") >= 0);

        activity.findViewById(R.id.button_paid2).performClick();
        idle();
        assertFalse(prefs.isPremium().get());
        // An unpaid purchase starts no screen and leaves the paywall open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // From here on, the store reports purchases as paid.
        PaidStore.setPaid(true);
        activity.findViewById(R.id.button_paid3).performClick();
        Intent congrats = null;
        // Polls for up to 100 idle rounds until the paid purchase starts the congrats screen.
        for (int i = 0; i < 100 && congrats == null; i++) {
            idle();
            congrats = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CongratsActivity.class.getName(), congrats.getComponent().getClassName());
        CongratsActivity shown = Robolectric.buildActivity(CongratsActivity.class, congrats).setup().get();
        shown.findViewById(R.id.close_btn).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void aLifetimeUserGetsTheLifetimeOfferAtTheStorePrice() throws Exception {
        prefs.getPremiumScreenType().set(PremiumType.LIFETIME);
        // With both the LIFETIME type and lifetime in-app purchase enabled, the navigator is
        // expected to choose the lifetime screen.
        prefs.isLifetimeInappEnabled().set(true);
        LifetimePremiumActivity activity = openFromSettings(LifetimePremiumActivity.class);
        // The whole price view must equal the store price exactly, not merely contain it.
        assertEquals("$9.99", text(activity, R.id.price));

        activity.findViewById(R.id.btnPurchase).performClick();
        idle();
        assertFalse(prefs.isPremium().get());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
