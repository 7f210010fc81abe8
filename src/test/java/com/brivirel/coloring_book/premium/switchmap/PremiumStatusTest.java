/*
 * Feeds three VerificationResult values in turn into the shared PremiumStatusManager.INSTANCE and,
 * after each one, reads the premium flags from the AppPreferences that Injection provides. Each
 * step therefore starts from the state the previous one left. RxJava's io scheduler is swapped for
 * trampoline around every test so that io-scheduled work runs inline. The test ends by polling
 * until the prices are marked updated.
 */
package com.brivirel.coloring_book.premium.switchmap;

import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivirel.android.verification.data.PurchasesVerification;
import com.brivirel.android.verification.data.Status;
import com.brivirel.android.verification.data.SubscriptionVerification;
import com.brivirel.android.verification.data.VerificationResult;
import com.brivirel.coloring_book.ui.premium.PaywallScreensTest;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The premium status follows what the verification says of the purchases.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumStatusTest {

    @ClassRule
    public static final ExternalResource houston = PaywallScreensTest.houston();

    private AppPreferences prefs;

    @Before
    public void setUp() {
        // Trampoline runs io-scheduled work on the calling thread, so the preference asserts
        // straight after each onVerified call need no waiting.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        prefs = Injection.get().providePreferences();
    }

    @After
    public void tearDown() {
        // Clears every RxJava hook, so the trampoline io scheduler does not leak into later test
        // classes run in the same JVM.
        RxJavaPlugins.reset();
    }

    /**
     * Polls up to 3000 rounds, idling the main looper and sleeping 20 ms each round (about 60 s in
     * all), and stops early once hasUpdatedPrices turns true. The final assert fails the test if
     * it never did.
     */
    private void awaitPrices() throws InterruptedException {
        for (int i = 0; i < 3000 && !prefs.hasUpdatedPrices().get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("prices loaded", prefs.hasUpdatedPrices().get());
    }

    @Test
    public void premiumFollowsTheVerifiedPurchases() throws InterruptedException {
        // This is a singleton that keeps its state between calls, so the order of the three
        // results below matters.
        PremiumStatusManager manager = PremiumStatusManager.INSTANCE;

        // Unpaid: nothing was bought, so nothing is premium.
        manager.onVerified(new VerificationResult(Status.VALID, new PurchasesVerification(emptyList(), emptyList())));
        assertFalse(prefs.isPremium().get());

        // An active subscription that the server says is valid makes the user premium.
        SubscriptionVerification subscription = new SubscriptionVerification("coloring_book.subs.month", Status.VALID, true, null, null);
        manager.onVerified(new VerificationResult(Status.VALID, new PurchasesVerification(singletonList(subscription), emptyList())));
        assertTrue(prefs.isPremium().get());
        assertTrue(prefs.hasSubscriptionPremium().get());

        // A refused verification takes it away again.
        manager.onVerified(new VerificationResult(Status.INVALID, null));
        assertFalse(prefs.isPremium().get());
        awaitPrices();
    }
}
