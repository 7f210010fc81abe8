package com.brivirel.coloring_book.coins.referral;

import android.view.View;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;

/**
 * The prize can be taken once the referred install is registered and its coins are in.
 */
final class ReferrerRegisteredObserver<T> implements Observer<T> {
    private final CoinsReferrerInstallCongratulationsActivity activity;

    ReferrerRegisteredObserver(CoinsReferrerInstallCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T registered) {
        View takePrize = activity._$_findCachedViewById(ViewIds.btn_take_prize);
        takePrize.setEnabled(Boolean.TRUE.equals(registered));
    }
}
