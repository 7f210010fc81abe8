/*
 * Exercises the PaletteRepository that ColoringBookComponent creates. A palette built with
 * PaletteBuilder is saved, read back through the repository's palette list, saved again with a new
 * title, and then deleted. The find helper subscribes to getPalettes, takes the latest list
 * emitted, and disposes the subscription, so each lookup sees the store as it is at that moment.
 */
package com.brivirel.coloring_book.custom_palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.palette.migration.PaletteRepository;
import com.brivirel.coloring_book.utils.PaletteBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.observers.TestObserver;

/**
 * The custom palette store that the palettes screen lists and the create-palette screen writes to:
 * a palette built as that screen builds it is saved, listed, renamed under its id and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomPaletteStoreTest {

    private static Palette find(PaletteRepository repository, String id) {
        TestObserver<List<Palette>> palettes = repository.getPalettes().test();
        // Blocks until at least one list has been emitted; the last list emitted is the one
        // searched, as it is the newest state.
        palettes.awaitCount(1);
        Palette found = null;
        for (Palette palette : palettes.values().get(palettes.valueCount() - 1)) {
            // The id literal is the left operand, so a palette with a null id does not throw; if
            // two palettes shared the id, the later one in the list would be returned.
            if (id.equals(palette.getId())) {
                found = palette;
            }
        }
        palettes.dispose();
        return found;
    }

    @Test
    public void aCustomPaletteIsSavedListedRenamedAndDeleted() {
        PaletteRepository repository = ColoringBookComponent.getInstance().createPaletteRepository();
        PaletteBuilder builder = new PaletteBuilder().withTitle("Mine").setColor(0, 0xFFFF0000);
        assertTrue(builder.isModified());

        // savePalette emits the id under which the palette was stored, and blockingFirst waits for
        // it.
        String id = repository.savePalette(builder.build()).blockingFirst();
        Palette saved = find(repository, id);
        assertNotNull(saved);
        assertTrue(saved.isCustom());
        assertEquals("Mine", saved.getTitle());
        // Eight colours are stored even though only index 0 was set on the builder.
        assertEquals(8, saved.getColors().size());
        assertEquals(0xFFFF0000, (int) new PaletteBuilder(saved).getColor(0));

        // A builder made from the saved palette keeps its id, so saving it updates the same entry
        // instead of adding a new one.
        String renamedId = repository.savePalette(new PaletteBuilder(saved).withTitle("Renamed").build()).blockingFirst();
        assertEquals(id, renamedId);
        assertEquals("Renamed", find(repository, id).getTitle());

        repository.deletePalette(id).blockingAwait();
        assertNull(find(repository, id));
    }
}
