/*
 * Keeps the vignette progress and its display text as LiveData. Each setProgress posts the raw
 * progress and a percentage string, and the fragment observes the string.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import java.util.Locale;

class ShareVignetteViewModel extends ShareToolViewModel {
    private final MutableLiveData<Integer> progress;
    private final MutableLiveData<String> valueText;

    ShareVignetteViewModel() {
        progress = new MutableLiveData<>();
        valueText = new MutableLiveData<>();
    }

    @NonNull
    LiveData<String> getValueText() {
        return valueText;
    }

    void setProgress(int progress) {
        this.progress.postValue(progress);

        // Integer multiply, then float divide, returns the same value: 37 gives 3700 / 100f =
        // 37.0, which rounds to 37.
        int percentage = Math.round(progress * 100 / (float) 100);
        // "%%" prints a literal percent sign, so 37 becomes "37%" with digits in the default
        // locale.
        valueText.postValue(String.format(Locale.getDefault(), "%d%%", percentage));
    }

    @NonNull
    LiveData<Integer> getProgress() {
        return progress;
    }
}
