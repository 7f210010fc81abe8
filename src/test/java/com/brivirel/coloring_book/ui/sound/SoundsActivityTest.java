/*
 * Both tests first fill the app's content from the sounds-server fixture with the content sync
 * task, then sync sounds, and only then open the screen. Paused looper mode means the list appears
 * only after the explicit idle. The measure and layout call at 1080x1920 gives the RecyclerView
 * bounds, so view holders exist for findViewHolderForAdapterPosition. By the fixture's data, row 0
 * is off, row 2 is Rain with id 11 and row 3 is locked. Each test stops the shared sound manager
 * at the end so the singleton is not left playing.
 */
package com.brivirel.coloring_book.ui.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;


import servers.ContentFixture;

/**
 * The sounds screen lists "off", the built-in sound and the downloaded sounds; a free one plays
 * when tapped, a locked one goes to the unlock screen. The popup does the same in a part of the
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SoundsActivityTest {

    /**
     * As a class rule, one fixture instance wraps both tests of the class.
     */
    @ClassRule
    public static final ContentFixture content = new ContentFixture("sounds-server");

    @Test
    public void listsTheDownloadedSoundsAndPlaysAFreeOne() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        // The content sync must report true before the sound sync runs, and blockingGet waits for
        // the sound sync to finish.
        assertTrue(component.getContentSyncTask().run(new Bundle()));
        component.createSoundSyncManager().syncSounds().blockingGet();

        SoundsActivity activity = Robolectric.buildActivity(SoundsActivity.class,
                SoundsActivity.Companion.createIntent(component.getContext(), false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_sounds);
        // measure and layout give the list its bounds; without a layout pass no rows are bound and
        // the position lookups return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Four rows: off, the built-in sound and the fixture's two downloaded sounds.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.off), title(list, 0));
        assertEquals("Rain", title(list, 2));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("11", component.getAppSettings().getRelaxingSoundId().get());

        // Tapping the locked row opens UnlockFeatureActivity and keeps the earlier selection of
        // 11.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(UnlockFeatureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("11", component.getAppSettings().getRelaxingSoundId().get());
        component.getRelaxingSoundsManager().stopSound();
    }

    @Test
    public void popupListsTheSoundsInAPartOfTheScreen() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        assertTrue(component.getContentSyncTask().run(new Bundle()));
        component.createSoundSyncManager().syncSounds().blockingGet();

        SoundsPopupActivity popup = Robolectric.buildActivity(SoundsPopupActivity.class,
                SoundsPopupActivity.Companion.createIntent(component.getContext(), false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = popup.findViewById(R.id.rv_sounds);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(4, list.getAdapter().getItemCount());
        int screenWidth = popup.getResources().getDisplayMetrics().widthPixels;
        // The window width is the screen width times the popup_width integer, divided by ten with
        // integer division. For example, a 1080 px screen with a popup_width of 8 gives 864 px.
        assertEquals(screenWidth * popup.getResources().getInteger(R.integer.popup_width) / 10,
                popup.getWindow().getAttributes().width);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("11", component.getAppSettings().getRelaxingSoundId().get());
        component.getRelaxingSoundsManager().stopSound();
    }

    /**
     * Reads the title text of the row bound at a position; the list must be laid out first, or the
     * lookup returns null and this throws.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_sound_title))
                .getText().toString();
    }
}
