/*
 * Labels the try-for-free button from a pair the model emits: the text first, then its size.
 */
package com.brivirel.coloring_book.coins.unlock;

import android.util.TypedValue;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ViewIds;

import kotlin.Pair;

/**
 * Labels the premium button with its text and text size.
 */
final class PriceLabelObserver<T> implements Observer<T> {
    private final CoinsUnlockFeatureActivity activity;

    PriceLabelObserver(CoinsUnlockFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(T label) {
        // A null pair leaves the button's label and size unchanged.
        if (label != null) {
            Pair<String, Float> priceLabel = (Pair<String, Float>) label;
            Button button = (Button) activity._$_findCachedViewById(ViewIds.btn_try_for_free);
            button.setText(priceLabel.getFirst());
            // The size is read as scale-independent pixels, so a pair of a label and 18 gives 18sp
            // text that follows the user's font scale.
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, priceLabel.getSecond());
        }
    }
}
