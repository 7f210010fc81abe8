/*
 * Decides when the color picker tutorial appears, using three preferences: whether the picker has
 * been used, whether the tutorial was displayed, and a session counter. startSessionCounting
 * raises the counter on matching session events while the picker is unused.
 * showColorPickerIfNeeded shows the dialog when the counter passes the threshold or the tutorial
 * was never displayed. markShown and disableTutorial record the outcome. One lazily created
 * instance is shared.
 */
package com.brivirel.coloring_book.ui.tutorial;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.display.FragmentTransactions;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.f2prateek.rx.preferences2.Preference;

public class TutorialManager {
    /**
     * Class initialisation of the holder creates the instance exactly once, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final TutorialManager instance = new TutorialManager();
    }

    public static TutorialManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Compared with >, so the counter must reach 6 before it alone triggers a show.
     */
    private static final Integer showAfterCount = 5;

    @SuppressLint("CheckResult")
    public void startSessionCounting() {
        // The used flag is read once per call; if the picker is used later, a subscription already
        // made keeps counting.
        boolean isColorPickerUsed = ColoringBookComponent.getInstance().getAppSettings().isColorPickerUsed().get();
        if (!isColorPickerUsed) {
            // Counts every session state event with code 101
            SessionTracker.getInstance().getStateObservable()
                    .filter(value -> value == 101)
                    .subscribe(sessionState -> {
                                Preference<Integer> colorPickerCounterPreference = AppPreferences.getInstance().getColorPickerCounter();
                                // Each matching event adds one to the stored counter, for example
                                // 5 becomes 6, which crosses the threshold.
                                colorPickerCounterPreference.set(colorPickerCounterPreference.get() + 1);
                            }
                    );

        }
    }

    public void markShown() {
        ColoringBookComponent.getInstance().getAppSettings().hasTutorialPickerDisplayed().set(true);
        // Resetting to 0 makes the threshold count start again from the next session.
        ColoringBookComponent.getInstance().getAppSettings().getColorPickerCounter().set(0);
    }

    private TutorialManager() {
    }

    public void disableTutorial() {
        // Once set, showColorPickerIfNeeded always returns false and later startSessionCounting
        // calls do not subscribe.
        ColoringBookComponent.getInstance().getAppSettings().isColorPickerUsed().set(true);
    }

    public boolean showColorPickerIfNeeded(AppCompatActivity baseActivity, boolean forceShow) {
        final Preference<Integer> colorPickerCounterPreference = AppPreferences.getInstance().getColorPickerCounter();
        final Preference<Boolean> hasTutorialPickerDisplayed = AppPreferences.getInstance().hasTutorialPickerDisplayed();
        final Preference<Boolean> isColorPickerUsed = ColoringBookComponent.getInstance().getAppSettings().isColorPickerUsed();

        final boolean pickerWasUsed = isColorPickerUsed.get();
        // Shows only when forceShow is true and the picker is unused. Example: counter 6 shows
        // even if the tutorial was displayed before, while counter 3 shows only if it was never
        // displayed.
        if (forceShow && !pickerWasUsed && (colorPickerCounterPreference.get() > showAfterCount || !hasTutorialPickerDisplayed.get())) {
            FragmentTransactions.INSTANCE.showFragment(baseActivity.getSupportFragmentManager(), new TutorialColorPickerDialogFragment(), "tutorial_color_picker");
            // Reset on show, and markShown resets it again when the user closes the dialog.
            colorPickerCounterPreference.set(0);
            return true;
        }
        return false;
    }

}
