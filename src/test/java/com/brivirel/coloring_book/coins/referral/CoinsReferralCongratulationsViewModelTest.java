/*
 * Checks that the referral congratulations view model pays the referral_install reward of 5 per
 * referral into the coins bank only once, even when asked twice. The test writes the reward,
 * builds the view model over the app preferences and a new bank, and calls startReferralInstall(3)
 * twice. It then polls until a referral count appears before asserting.
 */
package com.brivirel.coloring_book.coins.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.coins.bank.CoinsBank;
import com.brivirel.coloring_book.data.model.coins.CoinsReward;
import com.brivirel.coloring_book.data.repository.coins.CoinsRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user who installed through referrals gets the "referral_install" reward once per referral,
 * deposited into the coins bank, and a second request on the same screen gives nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsReferralCongratulationsViewModelTest {

    @Test
    public void referralRewardIsDepositedOnce() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        component.getDiskStore().executeTransaction(realm -> {
            CoinsReward reward = new CoinsReward();
            reward.setId("2");
            reward.setRewardedType("referral_install");
            reward.setPrice("5");
            realm.copyToRealmOrUpdate(reward);
        }).blockingAwait();
        AppPreferences preferences = component.getAppSettings();
        CoinsBank bank = new CoinsBank(preferences);
        CoinsReferralCongratulationsViewModel viewModel = new CoinsReferralCongratulationsViewModel(preferences,
                component.getNetworkConnectivity(), bank, new CoinsRepository(component.getDiskStore()));

        // Two identical requests, of which only one should pay.
        viewModel.startReferralInstall(3);
        viewModel.startReferralInstall(3);
        // Polls for up to about a minute while the referral count is still null, idling the main
        // looper each round.
        for (int i = 0; i < 3000 && viewModel.getReferralCount().getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // 3 referrals × 5 coins = 15.
        assertEquals(15, (int) viewModel.getReferralCount().getValue());
        assertTrue(viewModel.observePrefs().getValue());
        // 15 in the bank rather than 30 shows the second request paid nothing; no starting balance
        // is set here.
        assertEquals(15, (int) bank.currentBalance().blockingGet());
    }
}
