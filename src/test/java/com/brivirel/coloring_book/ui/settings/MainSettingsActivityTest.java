/*
 * Checks the hideWatermarkPref switch of the main settings. For a free user a click leaves the
 * setting off, starts another activity, and the banner is visible. Once premium is set, the app
 * turns the setting on itself and hides the banner. On a fresh premium screen a click turns the
 * setting off without starting anything.
 */
package com.brivirel.coloring_book.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The watermark switch of the main settings stores its setting for premium users; others are sent
 * to the premium screen and the setting stays off. The screen's banner shows for free users only.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {

    /**
     * Idling first attaches the settings fragment, so the lookup in fragment_container finds it.
     */
    private Preference watermark(MainSettingsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment.findPreference("hideWatermarkPref");
    }

    @Test
    public void watermarkSwitchIsStoredOnlyForPremium() throws Exception {
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        MainSettingsActivity activity = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        watermark(activity).performClick();
        assertFalse(prefs.isWatermarkHidden().get());
        // Only checks that some activity was started, not which one.
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
        assertEquals(View.VISIBLE, activity.getBannerContainer().getVisibility());

        // App mirrors premium (or the unlocked watermark feature) into the preference.
        prefs.isPremium().set(true);
        // Waits up to 2400 × 25 ms, one minute, for the app to mirror premium into the preference,
        // and stops as soon as it is set.
        for (int i = 0; i < 2400 && !prefs.isWatermarkHidden().get(); i++) {
            Thread.sleep(25);
        }
        assertTrue(prefs.isWatermarkHidden().get());
        // Lets main-thread work caused by the premium change run before the banner's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.getBannerContainer().getVisibility());
        MainSettingsActivity premium = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        // The switch is already on from the mirrored premium, so this click turns it off, and no
        // other screen opens for a premium user.
        watermark(premium).performClick();
        assertFalse(prefs.isWatermarkHidden().get());
        assertEquals(null, shadowOf(premium).getNextStartedActivity());
    }
}
