/*
 * Tests open each paywall activity from its own createIntent, collect the text of every view under
 * the window, and check that the expected offer strings appear. They then tap a purchase button
 * and check that the user is still not premium and the screen is still open. A class rule runs a
 * houston server for the app, and setUp waits until store prices are loaded into preferences. The
 * static helpers idle, houston and loadStorePrices are shared with PremiumActivityTest and
 * PremiumNavigatorTest.
 */
package com.brivirel.coloring_book.ui.premium;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.data.model.config.PromoType;
import com.brivirel.coloring_book.premium.CongratsActivity;
import com.brivirel.coloring_book.ui.promo.SubscriptionPromoActivity;
import com.brivirel.coloring_book.ui.promo.SubscriptionPromoSliderActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import servers.ContentServer;
import servers.HoustonServer;

/**
 * The paywalls that the manifest holds beside the navigator's: each opens as its caller (or the
 * host) starts it, shows its offer with the prices that the store stand-in gives, and a purchase
 * tap leaves the user unpaid with the offer open.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallScreensTest {

    /**
     * The server runs for the whole class and is stopped after its last test.
     */
    @ClassRule
    public static final ExternalResource houston = houston();

    /**
     * Used for createIntent calls and for looking up resource strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppPreferences prefs;

    /**
     * Makes 50 rounds of a 10 ms sleep followed by running the main looper's queue, about 500 ms
     * in total. Sleeping gives background threads time to post their results, and idling then runs
     * what they posted.
     */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        prefs = Injection.get().providePreferences();
        loadStorePrices(prefs);
    }

    /** App's start reaches houston: its replacement serves the app's own config to each class. */
    public static ExternalResource houston() {
        return new ExternalResource() {
            private HoustonServer server;
            // The server is started before the class and kept in this field so that after can stop
            // the same instance.
            @Override protected void before() throws Throwable { server = HoustonServer.startForApp(); }
            @Override protected void after() { server.stop(); }
        };
    }

    /** The store's prices, as the premium status refresh loads them. */
    public static void loadStorePrices(AppPreferences prefs) throws InterruptedException {
        // Asks the tracking handler to load products, then polls: each round is one idle call of
        // about 500 ms, so the wait lasts at most about 50 s. It stops as soon as hasUpdatedPrices
        // is true, and if prices never arrive it returns without failing.
        Injection.get().createTrackingHandler().updateProducts("test");
        for (int i = 0; i < 100 && !prefs.hasUpdatedPrices().get(); i++) {
            idle();
        }
    }

    /** Opens the screen and checks that it shows each of the texts. */
    private <T extends Activity> T open(Class<T> screen, Intent intent, String... shown) throws InterruptedException {
        // setup drives the activity through create, start and resume before idle lets its
        // asynchronous loading finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        StringBuilder texts = new StringBuilder();
        // All texts are joined into one string with a separator after each view's text, so a
        // searched text containing no separator must appear within a single view.
        PremiumActivityTest.texts(activity.getWindow().getDecorView(), texts);
        for (String text : shown) {
            // On failure, the assertion message is the full text dump of the screen.
            assertTrue(texts.toString(), texts.indexOf(text) >= 0);
        }
        return activity;
    }

    private void tapStaysUnpaid(Activity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        idle();
        // Both checks run after idle, so a purchase result that arrives asynchronously is taken
        // into account.
        assertFalse(prefs.isPremium().get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theTrialPaywallsOfferTheTrial() throws Exception {
        // The trial label is read from resources, so it matches whatever text the app shows.
        String trial = app.getString(R.string.try_for_free_upper_case);
        tapStaysUnpaid(open(AllPremiumActivity.class, AllPremiumActivity.createIntent(app, "All", "test"), trial), R.id.tryBtn);
        tapStaysUnpaid(open(PremiumFlowersActivity.class, PremiumFlowersActivity.createIntent(app, "Flower", "test"), trial),
                R.id.button_trial);
    }

    @Test
    public void theGridShowsTheLifetimePriceAndCloses() throws Exception {
        // The price and its label must appear in one TextView, because texts from separate views
        // are split by a separator.
        GridPremiumActivity activity = open(GridPremiumActivity.class,
                GridPremiumActivity.Companion.createIntent(app, "Grid", "test", false), "$9.99 One time payment");
        tapStaysUnpaid(activity, ViewIds.btnLifeTimeUnlimited);
        // The close button finishes the grid paywall, unlike the purchase tap just before it.
        activity.findViewById(ViewIds.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAdsShowsTheStorePrice() throws Exception {
        NoAdsActivity activity = open(NoAdsActivity.class,
                NoAdsActivity.Companion.createIntent(app, "test", NoAdsVariant.DEFAULT), "$9.99");
        tapStaysUnpaid(activity, R.id.button_watch_video);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theToolUnlockShowsTheLifetimePrice() throws Exception {
        // The editor asks for it over the image being coloured, a catalogue image.
        ContentServer server = ContentServer.startForApp(new File("src/test/resources/coloring-server"));
        try {
            // A synchronous content sync must succeed, so that the catalogue image exists before
            // the screen that shows it opens.
            assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
            // These flags are set before the screen opens; with them, the screen is expected to
            // show the lifetime price of $9.99.
            prefs.isLifetimeInappEnabled().set(true);
            prefs.isFreeTrialUsed().set(true);
            ColoringPremiumActivity activity = open(ColoringPremiumActivity.class,
                    ColoringPremiumActivity.Companion.createIntent(app, "201", 101), "$9.99");
            tapStaysUnpaid(activity, R.id.button_get_premium);
        } finally {
            server.stop();
            System.clearProperty(ContentServer.URL_PROPERTY);
        }
    }

    @Test
    public void theSliderPromoShowsTheSavings() throws Exception {
        // The intent comes from SubscriptionPromoActivity's factory and keeps its extras, while
        // setClass sends it to the slider screen instead.
        Intent intent = SubscriptionPromoActivity.createIntent(app, PromoType.SLIDER, false)
                .setClass(app, SubscriptionPromoSliderActivity.class);
        tapStaysUnpaid(open(SubscriptionPromoSliderActivity.class, intent, "98%"), R.id.button_trial);
    }

    @Test
    public void theOlderPlansShowTheStorePricesAndCongratsCloses() throws Exception {
        // The watermark dialog opens it from its activity.
        Activity dialog = Robolectric.buildActivity(Activity.class).setup().get();
        // start launches the plans screen from the given activity, and the intent it queues is
        // then used to open that screen.
        com.brivirel.coloring_book.premium.PremiumActivity.start(dialog, "watermark");
        com.brivirel.coloring_book.premium.PremiumActivity plans = open(com.brivirel.coloring_book.premium.PremiumActivity.class,
                shadowOf(dialog).getNextStartedActivity(), "$4.99");
        View month = plans.findViewById(R.id.one_month_layout);
        // Sends a down event and an up event at the same point and time, so the tap reaches the
        // month layout through the touch path.
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertFalse(prefs.isPremium().get());
        assertFalse(plans.isFinishing());

        // Built with no intent, the congrats screen still opens, and its close button finishes it.
        CongratsActivity congrats = Robolectric.buildActivity(CongratsActivity.class).setup().get();
        congrats.findViewById(R.id.close_btn).performClick();
        assertTrue(congrats.isFinishing());
    }
}
