package com.brivirel.coloring_book.unlock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.Injection;
import com.f2prateek.rx.preferences2.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/**
 * A feature unit stays locked until an unlock records its id, and the record is kept per unit.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockPrefsHelperTest {

    @Test
    public void onlyTheUnlockedUnitIsUnlocked() {
        Preference<Set<String>> palettes = Injection.get().providePreferences().getUnlockedPalettes();
        assertFalse(UnlockPrefsHelper.INSTANCE.isFeatureUnlocked(palettes, "palette-7"));

        UnlockPrefsHelper.INSTANCE.unlockFeature(palettes, "palette-7");

        assertTrue(UnlockPrefsHelper.INSTANCE.isFeatureUnlocked(palettes, "palette-7"));
        assertFalse(UnlockPrefsHelper.INSTANCE.isFeatureUnlocked(palettes, "palette-8"));
    }
}
