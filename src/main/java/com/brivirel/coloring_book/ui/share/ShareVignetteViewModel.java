/*
 * Turns the seek bar position into a percent label and records whether the user is dragging;
 * values are set with setValue, so calls belong on the main thread.
 */
package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Locale;

class ShareVignetteViewModel extends ShareToolViewModel {

    private final MutableLiveData<Integer> progress = new MutableLiveData<>();
    private final MutableLiveData<String> valueText = new MutableLiveData<>();
    private final MutableLiveData<Boolean> tracking = new MutableLiveData<>();

    LiveData<Integer> getProgress() { return progress; }

    void setProgress(int progress) {
        this.progress.setValue(progress);

        final int max = 100;
        // With max 100 the scaling keeps whole numbers as they are, e.g. progress 37 gives 3700 /
        // 100f = 37.0, rounded to 37 and shown as "37%".
        int val = Math.round(progress * max / 100f);
        valueText.setValue(String.format(Locale.getDefault(), "%d%%", val));
    }

    LiveData<String> getValueText() { return valueText; }

    LiveData<Boolean> getTracking() { return tracking; }

    void startTracking() {
        tracking.setValue(true);
    }

    void stopTracking() {
        tracking.setValue(false);
    }
}
