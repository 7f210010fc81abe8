/*
 * Any click on the view it is set on finishes the activity given at construction, which can be any
 * Activity and not only a coins screen.
 */
package com.brivirel.coloring_book.coins;

import android.app.Activity;
import android.view.View;

/**
 * Closes the coins screen.
 */
public final class CloseClickListener implements View.OnClickListener {
    private final Activity activity;

    public CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
