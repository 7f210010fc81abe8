/*
 * Runs each coins screen under Robolectric with its balance, prices or rewards stored beforehand,
 * either through the preferences from Injection or as records written to the disk store. Each test
 * then drives the screen with clicks and checks the balance, the preferences, the clipboard or the
 * next screen started. Most tests poll with await because the views fill in after setup. The two
 * unlock tests share openWatermarkUnlock, which stores a price of 10 and a chosen balance before
 * building the screen.
 */
package com.brivirel.coloring_book.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.coins.unlock.CoinsUnlockFeatureActivity;
import com.brivirel.coloring_book.coins.unlock.UnlockFeature;
import com.brivirel.coloring_book.data.model.coins.CoinsReward;
import com.brivirel.coloring_book.data.model.coins.FeaturePrice;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.coins.bank.CoinsBankActivity;
import com.brivirel.coloring_book.ui.premium.PremiumDefaultActivity;
import com.brivirel.coloring_book.coins.referral.CoinsReferrerInstallCongratulationsActivity;
import com.brivirel.coloring_book.coins.referral.ReferralTermsActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The coins screens opened through the program's App: the bank holds the coins video back until
 * the coin period has passed and says "no videos" when none fills, the congratulations screen shows the balance, the referral terms copy the user's link, taking the referrer's prize closes its screen,
 * and the unlock screen spends coins on a feature only when the balance covers its price.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsScreensTest {

    /**
     * Polls up to 3000 times with 20 ms sleeps, about a minute, idling the main looper each round.
     * It returns without failing when the condition never holds, so the assertion after it reports
     * the problem.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void congratulationsScreenShowsTheBalance() throws Exception {
        // Set before the activity is built so the screen finds 42 when it loads the balance.
        Injection.get().providePreferences().coinsCountPref().set(42);
        Context context = RuntimeEnvironment.getApplication();
        CoinsCongratulationsActivity activity = Robolectric.buildActivity(CoinsCongratulationsActivity.class,
                CoinsCongratulationsActivity.Companion.createIntent(context)).setup().get();
        TextView balance = activity.findViewById(R.id.tv_coins_count);

        await(() -> "42".contentEquals(balance.getText()));

        assertEquals("42", balance.getText().toString());
    }

    @Test
    public void referralTermsCopyTheLink() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReferralTermsActivity activity = Robolectric.buildActivity(ReferralTermsActivity.class,
                ReferralTermsActivity.Companion.createIntent(context)).setup().get();
        TextView link = activity.findViewById(R.id.tv_link);
        // Polling on isEnabled instead of on the text lets the test click without knowing the
        // link's value in advance.
        await(link::isEnabled);

        link.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must equal the link on screen, and that link must contain this app's
        // package name after "id=".
        assertEquals(link.getText().toString(), copied);
        assertTrue(copied.contains("id=" + context.getPackageName()));
    }

    @Test
    public void takingTheReferrersPrizeClosesTheScreen() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        component.getDiskStore().executeTransaction(realm -> {
            // A referrer_install reward priced "7" as a string; the button label checked below is
            // expected to show that 7.
            CoinsReward reward = new CoinsReward();
            reward.setId("3");
            reward.setRewardedType("referrer_install");
            reward.setPrice("7");
            realm.copyToRealmOrUpdate(reward);
        }).blockingAwait();
        Context context = RuntimeEnvironment.getApplication();
        CoinsReferrerInstallCongratulationsActivity activity = Robolectric.buildActivity(
                CoinsReferrerInstallCongratulationsActivity.class,
                CoinsReferrerInstallCongratulationsActivity.Companion.createIntent(context)).setup().get();

        Button takePrize = activity.findViewById(R.id.btn_take_prize);
        // The click waits for the button to turn enabled, so the reward has loaded first.
        await(takePrize::isEnabled);

        takePrize.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Take 7 coins", takePrize.getText().toString());
        // The screen must be finishing after the click, which is how taking the prize closes it.
        assertTrue(activity.isFinishing());
    }

    /**
     * Stores a price of 10 for the watermark feature, sets the balance, then builds the unlock
     * screen for WATERMARK with the two remaining intent arguments as null. Both values are
     * written before setup so the screen reads them on its first load.
     */
    private CoinsUnlockFeatureActivity openWatermarkUnlock(int balance) {
        ColoringBookComponent.getInstance().getDiskStore().executeTransaction(realm -> {
            FeaturePrice price = new FeaturePrice();
            price.setId("4");
            price.setFeature("watermark");
            price.setPrice("10");
            realm.copyToRealmOrUpdate(price);
        }).blockingAwait();
        Injection.get().providePreferences().coinsCountPref().set(balance);
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(CoinsUnlockFeatureActivity.class, CoinsUnlockFeatureActivity.Companion
                .createIntent(context, UnlockFeature.WATERMARK, null, null)).setup().get();
    }

    @Test
    public void unlockingWithEnoughCoinsSpendsThemAndUnlocks() throws Exception {
        // 25 coins against a price of 10, which is enough to unlock.
        CoinsUnlockFeatureActivity activity = openWatermarkUnlock(25);
        AppPreferences preferences = Injection.get().providePreferences();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title reading "10 coins" shows the price has loaded, so the click below acts on a
        // known price.
        await(() -> "10 coins".contentEquals(title.getText()));

        activity.findViewById(R.id.btn_unlock).performClick();
        // A successful unlock ends by finishing the screen, so the test waits on that before
        // reading the preferences.
        await(activity::isFinishing);

        // 25 − 10 = 15.
        assertEquals(15, (int) preferences.coinsCountPref().get());
        assertTrue(preferences.isWatermarkHidden().get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooFewCoinsUnlockNothing() throws Exception {
        // 5 coins against a price of 10, which is not enough.
        CoinsUnlockFeatureActivity activity = openWatermarkUnlock(5);
        AppPreferences preferences = Injection.get().providePreferences();

        activity.findViewById(R.id.btn_unlock).performClick();
        // A refused unlock disables the button; waiting on that makes sure the click was handled
        // before the balance is read.
        await(() -> !activity.findViewById(R.id.btn_unlock).isEnabled());

        // The balance stays at 5 and the watermark stays shown.
        assertEquals(5, (int) preferences.coinsCountPref().get());
        assertFalse(preferences.isWatermarkHidden().get());
        assertFalse(activity.findViewById(R.id.btn_unlock).isEnabled());
    }

    @Test
    public void bankHoldsTheVideoBackUntilTheCoinPeriodPasses() throws Exception {
        AppPreferences preferences = Injection.get().providePreferences();
        // A one-hour coin period starting now, so the bank's countdown begins just under an hour.
        preferences.coinsBankInterval().set(TimeUnit.HOURS.toMillis(1));
        preferences.lastCoinsBankTime().set(System.currentTimeMillis());
        CoinsBankActivity activity = Robolectric.buildActivity(CoinsBankActivity.class,
                CoinsBankActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView timer = activity.findViewById(R.id.text_view_watch_video_title);

        // The seconds after 00:59: depend on timing, so only the prefix is matched.
        await(() -> timer.getText().toString().startsWith("00:59:"));

        // The watch-video button stays disabled while the countdown runs.
        assertFalse(activity.findViewById(R.id.button_watch_video).isEnabled());
        assertTrue(timer.getText().toString().startsWith("00:59:"));
    }

    @Test
    public void bankSaysNoVideosWhenNoneFillsAfterItsRetries() throws Exception {
        CoinsBankActivity activity = Robolectric.buildActivity(CoinsBankActivity.class,
                CoinsBankActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // No coin period is stored here, and the click asks for a video; with none filling, the
        // screen ends with the no-videos toast.
        activity.findViewById(R.id.button_watch_video).performClick();

        // Read from the app's resources so the comparison follows the current wording.
        String noVideos = activity.getString(R.string.no_videos_try_later);
        // The second retry waits a third of the 30 s timeout.
        for (int i = 0; i < 3000 && !noVideos.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(noVideos, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankPremiumButtonOpensThePremiumScreen() {
        CoinsBankActivity activity = Robolectric.buildActivity(CoinsBankActivity.class,
                CoinsBankActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        activity.findViewById(R.id.button_get_premium).performClick();
        // Idling the looper lets any work posted by the click run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PremiumDefaultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
