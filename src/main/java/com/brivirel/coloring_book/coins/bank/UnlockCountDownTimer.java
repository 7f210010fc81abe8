package com.brivirel.coloring_book.coins.bank;

import android.os.CountDownTimer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Counts down to the next free coin, posting the time left as "HH:MM:SS" every tick; at the end
 * the label is cleared.
 */
final class UnlockCountDownTimer extends CountDownTimer {
    private final CoinsBankViewModel model;

    UnlockCountDownTimer(CoinsBankViewModel model, long period, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.model = model;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
        CoinsBankViewModel.accessTimerText(model)
                .postValue(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds));
    }

    @Override
    public void onFinish() {
        CoinsBankViewModel.accessTimerText(model).postValue("");
    }
}
