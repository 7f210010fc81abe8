/*
 * Starts a catalogue load from the content fixture and polls until palettes arrive. It then opens
 * the win screen with prize 2 and no video. The test checks that exactly one palette id is
 * unlocked, that no locked palettes remain, and that the screen shows a ColorPicker with the
 * won-palette text.
 */
package com.brivirel.coloring_book.lucky_chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.color_picker.ColorPicker;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import servers.ContentFixture;

/**
 * The win screen with a palette prize unlocks the catalogue's first paid palette and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class YouWonActivityTest {

    /**
     * As a class rule, one fixture server answers the catalogue requests for every test in this
     * class.
     */
    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");

    @Test
    public void aPalettePrizeUnlocksTheFirstPaidPalette() throws Exception {
        CBDataManager data = CBDataManager.getInstance();
        // updateData(true) only starts the load. The loop below polls up to 6000 times, 10 ms
        // apart (about a minute), idling the main looper each time so results posted to it are
        // delivered.
        data.updateData(true);
        for (int i = 0; i < 6000 && (data.getSectionsSubject().getValue() == null
                || data.getSectionsSubject().getValue().getPalettes() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This precondition matters: without a locked palette at the start, the later assertFalse
        // would pass even if the prize unlocked nothing.
        assertTrue(data.hasLockedPalettes().toBlocking().first());

        // As the lucky chance screen opens it for prize 2, the palette.
        Intent won = new Intent(RuntimeEnvironment.getApplication(), YouWonActivity.class)
                .putExtra("PRIZE", 2).putExtra("VIDEO_AVAILABLE", false);
        YouWonActivity activity = Robolectric.buildActivity(YouWonActivity.class, won).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> unlocked = AppComponent.getInstance().getUnlockedPaletteIdsPref().get();
        // Set.of("2") requires the unlocked set to hold that single id and nothing else.
        assertEquals(Set.of("2"), unlocked);
        assertFalse(data.hasLockedPalettes().toBlocking().first());
        ViewGroup shown = activity.findViewById(R.id.palette_container);
        assertTrue(shown.getChildAt(0) instanceof ColorPicker);
        assertEquals(activity.getString(R.string.lc_palette_won), ((TextView) activity.findViewById(R.id.prize_text)).getText().toString());
    }
}
