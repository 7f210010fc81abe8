/*
 * Labels the take-prize button of the referrer install congratulations screen with the coin count
 * it observes.
 */
package com.brivirel.coloring_book.coins.referral;

import android.widget.Button;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;
import com.brivirel.mandala.coloring.book.R;

/**
 * Shows the coins of the install on the take-prize button.
 */
final class ReferrerCountObserver<T> implements Observer<T> {
    private final CoinsReferrerInstallCongratulationsActivity activity;

    ReferrerCountObserver(CoinsReferrerInstallCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T coins) {
        // A null count is skipped, so the button keeps its current text.
        if (coins != null) {
            Button takePrize = (Button) activity._$_findCachedViewById(ViewIds.btn_take_prize);
            // The count fills the argument of the referral_take_coins format string, so a count of
            // 50 is put into that string's placeholder.
            takePrize.setText(activity.getString(R.string.referral_take_coins, coins));
        }
    }
}
