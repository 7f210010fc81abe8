package com.brivirel.coloring_book.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.coins.CoinsReward;
import com.brivirel.coloring_book.coins.referral.CoinsReferrerInstallCongratulationsActivity;
import com.brivirel.coloring_book.coins.referral.ReferralTermsActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.After;
import org.junit.Test;
import org.koin.core.context.GlobalContextExtKt;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The coins screens opened through the program's App: the congratulations screen shows the
 * balance, the referral terms copy the user's link, and taking the referrer's prize closes its
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsScreensTest {

    @After
    public void tearDown() {
        GlobalContextExtKt.stopKoin();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void congratulationsScreenShowsTheBalance() throws Exception {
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
        await(link::isEnabled);

        link.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(link.getText().toString(), copied);
        assertTrue(copied.contains("id=" + context.getPackageName()));
    }

    @Test
    public void takingTheReferrersPrizeClosesTheScreen() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        component.getDiskStore().executeTransaction(realm -> {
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
        await(takePrize::isEnabled);

        takePrize.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Take 7 coins", takePrize.getText().toString());
        assertTrue(activity.isFinishing());
    }
}
