/*
 * Only a true value shows the watch-more button. False and null both hide it with GONE, which also
 * frees its layout space rather than leaving a gap as INVISIBLE would.
 */
package com.brivirel.coloring_book.coins;

import android.view.View;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;

/**
 * The watch-more button shows only while a rewarded video is offered.
 */
final class RewardedVideoAvailableObserver<T> implements Observer<T> {
    private final CoinsCongratulationsActivity activity;

    RewardedVideoAvailableObserver(CoinsCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T available) {
        activity._$_findCachedViewById(ViewIds.btn_watch_more)
                .setVisibility(Boolean.TRUE.equals(available) ? View.VISIBLE : View.GONE);
    }
}
