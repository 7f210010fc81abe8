package com.brivirel.coloring_book.ui.share;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.n;

import java.util.Locale;

class ShareVignetteViewModel extends ShareToolViewModel {

    private final n<Integer> progress = new n<>();
    private final n<String> valueText = new n<>();
    private final n<Boolean> tracking = new n<>();

    LiveData<Integer> getProgress() { return progress; }

    /**
     * The raw progress is kept, and the percentage string is derived from it.
     */
    void setProgress(int progress) {
        this.progress.a(progress);

        final int max = 100;
        // With max 100 the scaling leaves the value unchanged: progress 37 gives 37 and the text
        // "37%".
        int val = Math.round(progress * max / 100f);
        valueText.a(String.format(Locale.getDefault(), "%d%%", val));
    }

    LiveData<String> getValueText() { return valueText; }

    LiveData<Boolean> getTracking() { return tracking; }

    void startTracking() {
        tracking.a(true);
    }

    void stopTracking() {
        tracking.a(false);
    }
}
