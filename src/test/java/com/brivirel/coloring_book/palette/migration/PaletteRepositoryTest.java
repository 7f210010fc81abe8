/*
 * Puts a legacy custom palette list, parsed from JSON with Gson, into the custom-palettes
 * preference. It then subscribes to the palette repository and waits for the first emitted list.
 * The first test checks the migrated palette's id, custom flag, display number, colour count,
 * first colour id and hex, and that the preference was cleared. The second repeats the migration
 * under the fa-IR default locale, checks that the colour id still uses Latin digits, and restores
 * the device locale afterwards.
 */
package com.brivirel.coloring_book.palette.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.data.model.content.migration.PaletteMigration;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

import io.reactivex.observers.TestObserver;

/**
 * The palette migration: custom palettes that an older version kept in preferences move into the
 * Realm store with new ids and display numbers, and the preference is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class PaletteRepositoryTest {

    @Test
    public void legacyCustomPalettesMoveIntoRealm() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        AppPreferences prefs = component.getAppSettings();
        // The anonymous TypeToken subclass keeps the generic List<PaletteMigration> type at
        // runtime so Gson builds typed elements.
        List<PaletteMigration> legacy = new Gson().fromJson(
                "[{\"id\":\"\",\"title\":\"Mine\",\"colors\":[-65536,-256,-16711936,-16711681,-16776961,-65281,-1,-16777216]}]",
                new TypeToken<List<PaletteMigration>>() {}.getType());
        prefs.getCustomPalettes().set(legacy);

        // test() subscribes a TestObserver to getPalettes, and awaitCount(1) blocks until the
        // first list arrives.
        TestObserver<List<Palette>> palettes = component.createPaletteRepository().getPalettes().test();

        palettes.awaitCount(1);
        Palette mine = palettes.values().get(0).get(0);
        // The migrated palette gets id 10000 and display number 1. Its colours are numbered
        // palette id, dash, then position from 1, so the first is 10000-1.
        assertEquals("10000", mine.getId());
        assertTrue(mine.isCustom());
        assertEquals("1", mine.getDisplayNo());
        assertEquals(8, mine.getColors().size());
        assertEquals("10000-1", mine.getColors().get(0).getId());
        // The first legacy int comes back as #FF0000. toUpperCase makes the check independent of
        // the hex letter case the palette returns.
        assertEquals("#FF0000", mine.getColors().get(0).getHexValue().toUpperCase());
        // isSet being false means the legacy preference was removed, not just emptied.
        assertFalse(prefs.getCustomPalettes().isSet());
        palettes.dispose();
    }

    @Test
    public void colorIdsKeepLatinDigitsOnADeviceWithPersianDigits() {
        Locale deviceLocale = Locale.getDefault();
        // fa-IR is a locale whose number formatting can use Persian digits. The colour id must
        // still come out as 10000-1 in Latin digits.
        Locale.setDefault(Locale.forLanguageTag("fa-IR"));
        try {
            AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
            prefs.getCustomPalettes().set(new Gson().fromJson(
                    "[{\"id\":\"\",\"title\":\"Mine\",\"colors\":[-65536,-256,-16711936,-16711681,-16776961,-65281,-1,-16777216]}]",
                    new TypeToken<List<PaletteMigration>>() {}.getType()));

            TestObserver<List<Palette>> palettes = ColoringBookComponent.getInstance().createPaletteRepository().getPalettes().test();

            palettes.awaitCount(1);
            assertEquals("10000-1", palettes.values().get(0).get(0).getColors().get(0).getId());
            palettes.dispose();
        } finally {
            // The default locale is JVM-wide. Restoring it in finally keeps later tests on the
            // device locale even when an assertion above fails.
            Locale.setDefault(deviceLocale);
        }
    }
}
