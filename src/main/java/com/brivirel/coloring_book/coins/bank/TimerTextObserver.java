package com.brivirel.coloring_book.coins.bank;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;

/**
 * The countdown to the next free coins video shows on the watch-video button.
 */
final class TimerTextObserver<T> implements Observer<T> {
    private final CoinsBankActivity activity;

    TimerTextObserver(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T value) {
        if (value != null && !"".equals(value)) {
            ((TextView) activity._$_findCachedViewById(ViewIds.text_view_watch_video_title)).setText((String) value);
        }
    }
}
