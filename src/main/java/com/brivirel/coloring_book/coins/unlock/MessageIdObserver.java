/*
 * Sets the message text view from the string resource id the model emits; the value is cast to
 * Integer, so it must be a resource id.
 */
package com.brivirel.coloring_book.coins.unlock;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;

/**
 * Shows the message for the user's coins.
 */
final class MessageIdObserver<T> implements Observer<T> {
    private final CoinsUnlockFeatureActivity activity;

    MessageIdObserver(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T messageId) {
        // Null keeps the last message on screen instead of clearing the text.
        if (messageId != null) {
            ((TextView) activity._$_findCachedViewById(ViewIds.tv_message)).setText((Integer) messageId);
        }
    }
}
