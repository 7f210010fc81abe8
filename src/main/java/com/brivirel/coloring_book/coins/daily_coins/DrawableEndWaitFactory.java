package com.brivirel.coloring_book.coins.daily_coins;

import android.graphics.drawable.AnimationDrawable;

import androidx.core.content.ContextCompat;

import com.brivirel.mandala.coloring.book.R;

import kotlin.jvm.functions.Function0;

/**
 * The wait animation that the double-reward button shows at its end while the video is on its way.
 */
final class DrawableEndWaitFactory implements Function0<AnimationDrawable> {
    private final CoinsDailyActivity activity;

    DrawableEndWaitFactory(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public AnimationDrawable invoke() {
        return (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.coins_wait_animation);
    }
}
