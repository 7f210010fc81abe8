package com.brivirel.coloring_book.palettes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.custom_palette.CreatePaletteActivity;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.utils.KeyValueStore;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Palettes: a custom palette made on the create screen is saved, listed on the palettes screen,
 * and chosen there for a drawing.
 */
@RunWith(RobolectricTestRunner.class)
public class PalettesActivityTest {

    private static List<Palette> storedPalettes() {
        return ColoringBookComponent.getInstance().createPaletteRepository().getPalettes()
                .filter(list -> !list.isEmpty()).timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aCreatedPaletteIsListedAndChosenForTheDrawing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // Create: the new palette takes the preset colours and is saved on "save".
        CreatePaletteActivity create = Robolectric.buildActivity(CreatePaletteActivity.class,
                CreatePaletteActivity.IntentFactory.createNewIntent(context, "1", "101", -1, false)).setup().get();
        create.findViewById(R.id.save_btn).performClick();
        idleUntil(create::isFinishing);
        assertTrue(create.isFinishing());

        Palette custom = storedPalettes().get(0);
        assertTrue(custom.isCustom());
        assertEquals(context.getString(R.string.custom_palette_default_title), custom.getTitle());

        // Choose: the palettes screen lists it; a tap returns it and keeps it for drawing 101.
        Intent intent = PalettesActivity.newIntent(context, "101", null, false);
        ActivityController<PalettesActivity> controller = Robolectric.buildActivity(PalettesActivity.class, intent).setup();
        PalettesActivity palettes = controller.get();
        RecyclerView list = palettes.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View picker = null;
        for (int i = 0; i < list.getChildCount() && picker == null; i++) {
            View item = list.getChildAt(i);
            View edit = item.findViewById(R.id.edit_btn);
            if (edit != null && edit.getVisibility() == View.VISIBLE) {
                picker = item.findViewById(R.id.paletteLayout);
            }
        }
        assertNotNull("the custom palette is listed", picker);
        picker.performClick();

        assertTrue(palettes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(palettes).getResultCode());
        Palette chosen = Parcels.unwrap(shadowOf(palettes).getResultIntent().getParcelableExtra("paletteExtra"));
        assertEquals(custom.getId(), chosen.getId());
        assertEquals(custom.getId(), new KeyValueStore(ColoringBookComponent.getInstance().getAppSettings()).get2("101"));
    }
}
