/*
 * Checks the palette flow end to end through Robolectric activities that share the app-wide
 * ColoringBookComponent, whose palette repository and app settings carry state from one screen to
 * the next. A palette is first stored, either by saving on the create screen, by the repository
 * directly or by the content sync task. Only then is openPalettes called, so the list it waits for
 * has rows. itemWithVisible finds a custom row by its edit button or a locked row by its premium
 * badge. storedPalettes reads back what the create screen wrote.
 */
package com.brivirel.coloring_book.palettes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivirel.coloring_book.ui.gallery.GalleryFragmentTest.idleUntil;
import static com.brivirel.coloring_book.ui.gallery.GalleryFragmentTest.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.color_picker.v2.CircleShadowView;
import com.brivirel.coloring_book.custom_palette.CreatePaletteActivity;
import com.brivirel.coloring_book.custom_palette.EditPaletteTitleDialog;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity;
import com.brivirel.coloring_book.utils.KeyValueStore;
import com.brivirel.coloring_book.utils.PaletteBuilder;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import servers.ContentFixture;

/**
 * Palettes: a custom palette made on the create screen is saved, listed on the palettes screen,
 * and chosen there for a drawing; a listed custom palette is edited (a colour and its title) on
 * the create screen; a locked catalogue palette is chosen once the unlock screen grants it.
 */
@RunWith(RobolectricTestRunner.class)
public class PalettesActivityTest {

    /**
     * As a ClassRule the fixture is set up once before the first test and torn down after the
     * last, so all three tests share it.
     */
    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");

    /**
     * Blocks on the repository's palette stream, skipping empty emissions, and returns the first
     * non-empty list. If none comes within 60 seconds, blockingFirst throws and the test fails, so
     * call this only after a palette has been saved.
     */
    private static List<Palette> storedPalettes() {
        return ColoringBookComponent.getInstance().createPaletteRepository().getPalettes()
                .filter(list -> !list.isEmpty()).timeout(60, TimeUnit.SECONDS).blockingFirst();
    }

    /** Opens the palettes screen for drawing 101 and lays out its list. */
    private static PalettesActivity openPalettes() throws InterruptedException {
        // Drawing id "101" is the key under which the chosen palette id is checked in the first
        // test.
        Intent intent = PalettesActivity.newIntent(RuntimeEnvironment.getApplication(), "101", null, false);
        PalettesActivity palettes = Robolectric.buildActivity(PalettesActivity.class, intent).setup().get();
        RecyclerView list = palettes.findViewById(R.id.recyclerView);
        // The list is polled until its adapter is set and at least one row view is attached, so
        // itemWithVisible does not scan an empty list; layout then gives the rows their positions.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        layout(list);
        return palettes;
    }

    /** The first listed item whose view with the given id is visible. */
    private static View itemWithVisible(PalettesActivity palettes, int id) {
        // Only attached child views are scanned, not adapter positions, so a row that is not laid
        // out is never found, and null comes back when no attached row matches.
        RecyclerView list = palettes.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View marker = list.getChildAt(i).findViewById(id);
            if (marker != null && marker.getVisibility() == View.VISIBLE) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aCreatedPaletteIsListedAndChosenForTheDrawing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // Create: the new palette takes the preset colours and is saved on "save".
        CreatePaletteActivity create = Robolectric.buildActivity(CreatePaletteActivity.class,
                CreatePaletteActivity.IntentFactory.createNewIntent(context, "1", "101", -1, false)).setup().get();
        // Nothing is changed before saving, so the palette keeps the preset colours and the
        // default title checked below.
        create.findViewById(R.id.save_btn).performClick();
        // Saving finishes the activity only after the stored palette is written; waiting for
        // isFinishing makes storedPalettes see it.
        idleUntil(create::isFinishing);
        assertTrue(create.isFinishing());

        Palette custom = storedPalettes().get(0);
        assertTrue(custom.isCustom());
        assertEquals(context.getString(R.string.custom_palette_default_title), custom.getTitle());

        // Choose: the palettes screen lists it; a tap returns it and keeps it for drawing 101.
        PalettesActivity palettes = openPalettes();
        // A custom palette's row is the one whose edit button is visible.
        View item = itemWithVisible(palettes, R.id.edit_btn);
        assertNotNull("the custom palette is listed", item);
        item.findViewById(R.id.paletteLayout).performClick();

        assertTrue(palettes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(palettes).getResultCode());
        // The result carries the chosen palette Parceler-wrapped under "paletteExtra"; unwrapping
        // gives back a Palette to compare ids.
        Palette chosen = Parcels.unwrap(shadowOf(palettes).getResultIntent().getParcelableExtra("paletteExtra"));
        assertEquals(custom.getId(), chosen.getId());
        // Choosing also stores the palette id in app settings under the drawing id "101".
        assertEquals(custom.getId(), new KeyValueStore(ColoringBookComponent.getInstance().getAppSettings()).get("101"));
    }

    @Test
    public void aListedCustomPaletteIsEditedOnTheCreateScreen() throws Exception {
        // Slot 0 is set to opaque red (0xFFFF0000), so the edit must keep it while filling slot 1.
        PaletteBuilder mine = new PaletteBuilder().withTitle("Mine").setColor(0, 0xFFFF0000);
        String id = ColoringBookComponent.getInstance().createPaletteRepository().savePalette(mine.build()).blockingFirst();

        PalettesActivity palettes = openPalettes();
        itemWithVisible(palettes, R.id.edit_btn).findViewById(R.id.edit_btn).performClick();
        // The edit tap only records the started intent; the test builds the create screen from
        // that intent itself.
        Intent edit = shadowOf(palettes).getNextStartedActivity();
        CreatePaletteActivity create = Robolectric.buildActivity(CreatePaletteActivity.class, edit).setup().get();
        assertEquals(create.getString(R.string.edit_palette), create.getTitle().toString());

        // The first empty slot (1) took the preset amber; the hue bar turns it green.
        SeekBar hue = create.findViewById(R.id.hue_seekbar);
        hue.setProgress(120);
        // setProgress from code does not reach the listener as a user change, so onProgressChanged
        // is called with fromUser true. Hue 120 at full saturation and value is 0xFF00FF00, the
        // colour asserted for slot 1.
        create.onProgressChanged(hue, 120, true);

        // The centre of the wheel opens the title dialog; its title goes into the palette.
        ViewGroup wheel = create.findViewById(R.id.color_img);
        // Every CircleShadowView child of the wheel is clicked, which is how the test reaches the
        // centre that opens the title dialog.
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i) instanceof CircleShadowView) wheel.getChildAt(i).performClick();
        }
        // Idling the main looper commits the dialog's fragment transaction, so findFragmentByTag
        // finds it and its view exists.
        shadowOf(Looper.getMainLooper()).idle();
        EditPaletteTitleDialog dialog = (EditPaletteTitleDialog) create.getSupportFragmentManager().findFragmentByTag("edit_title");
        dialog.requireView().<EditText>findViewById(R.id.edit_txt).setText("Meadow");
        dialog.requireView().findViewById(R.id.positive_btn).performClick();

        create.findViewById(R.id.save_btn).performClick();
        idleUntil(create::isFinishing);
        Palette edited = null;
        // The edited palette is picked out by the id that savePalette returned, not by list
        // position.
        for (Palette palette : storedPalettes()) {
            if (id.equals(palette.getId())) edited = palette;
        }
        assertEquals("Meadow", edited.getTitle());
        // Wrapping the stored palette in a PaletteBuilder lets its colours be read by slot index.
        PaletteBuilder colors = new PaletteBuilder(edited);
        assertEquals(0xFFFF0000, (int) colors.getColor(0));
        assertEquals(0xFF00FF00, (int) colors.getColor(1));
    }

    @Test
    public void aLockedPaletteIsChosenOnceTheUnlockScreenGrantsIt() throws Exception {
        // The content sync is run with an empty Bundle, and it must report success before the
        // catalogue palettes can be listed.
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
        PalettesActivity palettes = openPalettes();

        // The catalogue's "Cool" palette is not free: a tap asks to unlock it first.
        itemWithVisible(palettes, R.id.premium_image_view).findViewById(R.id.paletteLayout).performClick();
        Intent unlock = shadowOf(palettes).getNextStartedActivity();
        assertEquals(UnlockFeatureActivity.class.getName(), unlock.getComponent().getClassName());
        // The unlock request names the palette's id "2" as the feature unit, the same id returned
        // at the end.
        assertEquals("2", unlock.getStringExtra("ARG_FEATURE_UNIT_ID"));
        // While unlock is pending the screen stays open, with no palette returned yet.
        assertFalse(palettes.isFinishing());

        // Delivering RESULT_OK as the unlock screen's answer stands for a granted unlock; the
        // palette waiting on it is then returned at once.
        shadowOf(palettes).receiveResult(unlock, Activity.RESULT_OK, new Intent());
        assertTrue(palettes.isFinishing());
        Palette chosen = Parcels.unwrap(shadowOf(palettes).getResultIntent().getParcelableExtra("paletteExtra"));
        assertEquals("2", chosen.getId());
    }
}
