package com.brivirel.coloring_book.coins;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import androidx.core.content.ContextCompat;

import com.brivirel.mandala.coloring.book.R;

import kotlin.jvm.functions.Function0;

/**
 * The wait animation that a coins button shows at its end while a rewarded video is on its way.
 */
public final class DrawableEndWaitProvider implements Function0<AnimationDrawable> {
    private final Context context;

    public DrawableEndWaitProvider(Context context) {
        this.context = context;
    }

    @Override
    public AnimationDrawable invoke() {
        return (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.coins_wait_animation);
    }
}
