package com.brivirel.coloring_book.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivirel.coloring_book.ui.premium.PaywallScreensTest.idle;

import android.app.Activity;
import android.widget.TextView;

import com.brivirel.ads.advertiser.AdTokens;
import com.brivirel.ads.Optimizer;
import com.brivirel.coloring_book.ui.premium.PaywallScreensTest;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Unlocking a texture: the screen opens with the lifetime price that the billing stand-in gives;
 * without a video to play and with the purchase answered unpaid, the texture stays locked; a
 * video's reward unlocks it, and premium opens every texture.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockFeatureActivityTest {

    @ClassRule
    public static final ExternalResource houston = PaywallScreensTest.houston();

    @Test
    public void opensWithTheStorePriceAndStaysLockedWhenUnpaid() throws Exception {
        // As the advertiser module does, with no settings server: the bundled ad config.
        Optimizer.init(RuntimeEnvironment.getApplication(), "", "OptimizerConfig.json",
                new AdTokens.Builder().setImpressionToken("imp").setClickToken("click").setRevenueToken("revenue").build());
        AppPreferences prefs = Injection.get().providePreferences();
        // The lifetime offer of the A/B config, for a user whose trial is used.
        prefs.isLifetimeInappEnabled().set(true);
        prefs.isFreeTrialUsed().set(true);
        PaywallScreensTest.loadStorePrices(prefs);

        UnlockFeatureActivity<?> activity = Robolectric.buildActivity(UnlockFeatureActivity.class,
                UnlockFeatureActivity.createIntent(RuntimeEnvironment.getApplication(), UnlockFeature.TEXTURE, "t1"))
                .setup().get();
        idle();
        assertEquals("$9.99", ((TextView) activity.findViewById(R.id.text_view_get_premium_description)).getText().toString());

        activity.findViewById(R.id.button_watch_video).performClick();
        idle();
        assertEquals(activity.getString(R.string.no_videos_try_later), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.button_get_premium).performClick();
        idle();
        assertFalse(prefs.isPremium().get());
        assertFalse(UnlockPrefsHelper.INSTANCE.isFeatureUnlocked(prefs.getUnlockedTextures(), "t1"));
        assertFalse(activity.isFinishing());
        assertTrue(prefs.hasUpdatedPrices().get());
        // The editor's check: locked while unpaid; premium (set here by the test) opens it.
        assertFalse(FeatureUnlocker.INSTANCE.isFeatureUnlockedAsync("textures").blockingGet());

        // The rewarded video's reward, as its end runs it (the ad stand-in never fills): the
        // texture unlocks and the screen closes with OK.
        new UnlockRunnable(activity, prefs, UnlockFeature.TEXTURE, "t1").run();
        idle();
        assertTrue(UnlockPrefsHelper.INSTANCE.isFeatureUnlocked(prefs.getUnlockedTextures(), "t1"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        prefs.isPremium().set(true);
        assertTrue(FeatureUnlocker.INSTANCE.isFeatureUnlockedAsync("textures").blockingGet());
    }
}
