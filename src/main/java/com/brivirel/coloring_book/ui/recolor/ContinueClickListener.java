/*
 * Forwards a click on RecolorActivity's continue button to its onContinueClick;
 * DebouncingOnClickListener drops repeat clicks that come in quick succession, and the binding
 * argument is not kept.
 */
package com.brivirel.coloring_book.ui.recolor;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The continue button's click binding: hands a click to RecolorActivity.onContinueClick.
 */
final class ContinueClickListener extends DebouncingOnClickListener {

    private final RecolorActivity target;

    ContinueClickListener(RecolorActivity_ViewBinding binding, RecolorActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onContinueClick();
    }
}
