/*
 * Enables or disables the take-prize button of the referral congratulations screen from each
 * observed result.
 */
package com.brivirel.coloring_book.coins.referral;

import android.view.View;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;

/**
 * The prize can be taken once the install's coins are in.
 */
final class ReferralResultObserver<T> implements Observer<T> {
    private final CoinsReferralCongratulationsActivity activity;

    ReferralResultObserver(CoinsReferralCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T result) {
        View takePrize = activity._$_findCachedViewById(ViewIds.btn_take_prize);
        // Only Boolean.TRUE enables the button; false or null disables it, so the prize stays
        // locked until a true result arrives.
        takePrize.setEnabled(Boolean.TRUE.equals(result));
    }
}
