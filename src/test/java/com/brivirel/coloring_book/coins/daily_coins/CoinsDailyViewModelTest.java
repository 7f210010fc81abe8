/*
 * Checks the free daily coins. The view model reads the "image" reward of 10 from the disk store,
 * can double it after the rewarded video, and pays into a coins bank built over the same
 * preferences. The daily screen shows the plain reward and pays it when claimed. setUp writes the
 * reward and a starting balance of 5 before building the view model, so every expected balance is
 * 5 plus what was paid.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.coins.bank.CoinsBank;
import com.brivirel.coloring_book.data.model.coins.CoinsReward;
import com.brivirel.coloring_book.data.repository.coins.CoinsRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The free daily coins: the reward of the "image" type, doubled after the rewarded video, goes
 * into the coins bank. The daily screen shows the reward and claiming
 * it deposits it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsDailyViewModelTest {

    private AppPreferences preferences;
    private CoinsBank bank;
    private CoinsDailyViewModel viewModel;

    @Before
    public void setUp() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        component.getDiskStore().executeTransaction(realm -> {
            CoinsReward reward = new CoinsReward();
            reward.setId("1");
            reward.setRewardedType("image");
            reward.setPrice("10");
            realm.copyToRealmOrUpdate(reward);
        }).blockingAwait();
        // The same preferences object holds the balance the tests read and backs the bank the view
        // model pays into.
        preferences = component.getAppSettings();
        preferences.coinsCountPref().set(5);
        bank = new CoinsBank(preferences);
        viewModel = new CoinsDailyViewModel(preferences, component.getNetworkConnectivity(), bank,
                new CoinsRepository(component.getDiskStore()));
    }

    /**
     * The view model already loads the plain reward when it is made, as the reward is collectable.
     */
    private void awaitCoins(int expected) throws InterruptedException {
        awaitCoins(viewModel, expected);
    }

    /**
     * Polls for up to about a minute until the view model's coins value equals expected. Comparing
     * through Integer.valueOf(expected).equals means a null value, before anything loads, keeps
     * the loop going instead of throwing.
     */
    private static void awaitCoins(CoinsDailyViewModel viewModel, int expected) throws InterruptedException {
        for (int i = 0; i < 3000 && !Integer.valueOf(expected).equals(viewModel.getCoins().getValue()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void doubleRewardIsDepositedIntoTheBank() throws Exception {
        // true asks for the doubled reward, so the 10 becomes 20.
        viewModel.loadCoins(true);
        awaitCoins(20);

        assertEquals(20, (int) viewModel.getCoins().getValue());
        // The double-reward figure is twice the coins shown: 2 × 20 = 40.
        assertEquals(40, (int) viewModel.getDoubleReward().getValue());
        // The bank holds the starting 5 plus the 20 paid, which is 25.
        assertEquals(25, (int) bank.currentBalance().blockingGet());
    }

    @Test
    public void dailyScreenShowsTheRewardAndClaimingDepositsIt() throws Exception {
        CoinsDailyActivity activity = Robolectric.buildActivity(CoinsDailyActivity.class,
                CoinsDailyActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Waits on the activity's own view model, not the one from setUp, until it shows the plain
        // 10.
        awaitCoins(activity.getViewModel(), 10);
        TextView youGet = activity.findViewById(R.id.tv_you_get);
        Button getReward = activity.findViewById(R.id.btn_get_reward);

        assertEquals(activity.getString(R.string.free_daily_coins_get), youGet.getText().toString());
        assertEquals("10", ((TextView) activity.findViewById(R.id.tv_coins_count)).getText().toString());
        getReward.performClick();

        // 5 + 10 = 15, so the claim paid the plain reward, not the doubled one.
        assertEquals(15, (int) preferences.coinsCountPref().get());
        assertTrue(activity.isFinishing());
    }
}
