package com.brivirel.coloring_book.custom_palette;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.migration.PaletteMigration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The user's custom palettes for the older screens: the ones the program keeps in its settings
 * (AppPreferences' custom palettes), each with its eight slots; a slot without a color is -1.
 */
public class CustomPaletteManager {

    private static final int SLOTS = 8;

    /**
     * The current list, read at subscription.
     */
    public Observable<List<CustomPalette>> getPalettes() {
        return Observable.fromCallable(() -> {
            List<CustomPalette> palettes = new ArrayList<>();
            for (PaletteMigration saved : ColoringBookComponent.getInstance().getAppSettings().getCustomPalettes().get()) {
                List<Integer> colors = new ArrayList<>(SLOTS);
                if (saved.getColors() != null) {
                    colors.addAll(saved.getColors().subList(0, Math.min(SLOTS, saved.getColors().size())));
                }
                while (colors.size() < SLOTS) {
                    colors.add(-1);
                }
                palettes.add(new CustomPalette(saved.getId(), saved.getTitle(), colors));
            }
            return palettes;
        });
    }
}
