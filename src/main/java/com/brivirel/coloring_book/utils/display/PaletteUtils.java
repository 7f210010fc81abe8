/*
 * Converts palette models to packed color ints and searches palettes in three ways: restoring a
 * saved palette from a key-value store, finding the palette that already holds a picked color, and
 * finding one with a free slot. Slot-based lookups go through getPaddedPaletteColors, which fixes
 * every palette at eight slots with -1 marking a free one. parseColor turns each model's hex
 * string into an int, with a fixed fallback.
 */
package com.brivirel.coloring_book.utils.display;

import android.text.TextUtils;

import com.brivirel.coloring_book.data.model.content.Color;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.utils.KeyValueStore;

import kotlin.Pair;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class PaletteUtils {
    public static String formatColorHex(int color) {
        // Masking with 16777215 drops the alpha byte, so the output is always six uppercase hex
        // digits; for example 0x80FF8000 gives "#FF8000".
        return String.format("#%06X", Integer.valueOf(16777215 & color));
    }

    public static List<Integer> getPaddedPaletteColors(Palette palette) {
        // The result always has eight entries: slots start at -1 and take parsed colors in order,
        // null colors stay -1, and colors past the eighth are dropped.
        List<Integer> colors = new ArrayList<>(8);
        for (int i = 0; i < 8; i++) {
            colors.add(-1);
        }
        List<Color> paletteColors = palette.getColors();
        if (paletteColors != null && !paletteColors.isEmpty()) {
            int n = Math.min(paletteColors.size(), 8);
            for (int i = 0; i < n; i++) {
                Color color = paletteColors.get(i);
                if (color != null) {
                    colors.set(i, Integer.valueOf(parseColor(color)));
                }
            }
        }
        return colors;
    }

    /**
     * Unlike the padded form, this keeps every non-null color with no cap and no placeholders; a
     * null color list gives an empty list.
     */
    public static List<Integer> getPaletteColors(Palette palette) {
        List<Integer> colors = new ArrayList<>(8);
        List<Color> paletteColors = palette.getColors();
        if (paletteColors == null) {
            return colors;
        }
        for (Color color : paletteColors) {
            if (color != null) {
                colors.add(Integer.valueOf(parseColor(color)));
            }
        }
        return colors;
    }

    public static int parseColor(Color color) {
        String hex = color.getHexValue();
        // Any exception while parsing, such as one from a malformed string, yields the fixed value
        // -16777216 instead of propagating.
        try {
            return android.graphics.Color.parseColor(hex);
        } catch (Exception e) {
            return -16777216;
        }
    }

    /**
     * Falls back in this order: the palette whose id equals the stored value, then the one
     * matching the store's default value, then the first palette; the result is null only when the
     * list is empty. TextUtils.equals treats two nulls as equal.
     */
    public static Palette findSavedPalette(KeyValueStore keyValueStore, String key, List<Palette> palettes) {
        String paletteId = keyValueStore.get(key);

        for (Palette palette : palettes) {
            if (TextUtils.equals(paletteId, palette.getId())) {
                return palette;
            }
        }

        String defaultValue = keyValueStore.getDefaultValue();
        for (Palette palette : palettes) {
            if (TextUtils.equals(defaultValue, palette.getId())) {
                return palette;
            }
        }
        if (!palettes.isEmpty()) {
            return palettes.get(0);
        }
        return null;
    }

    public static Pair<Palette, Integer> findPaletteForColor(List<Palette> palettes, int pickedColor) {
        // The picked color's channels are split once here, so each slot comparison only has to
        // unpack the palette color.
        int alpha = (pickedColor >> 24) & 255;
        int red = (pickedColor >> 16) & 255;
        int green = (pickedColor >> 8) & 255;
        int blue = pickedColor & 255;
        // Palettes and slots are scanned in list order and the first close match wins; the
        // returned Integer is the palette's own color, not the picked one.
        for (Palette palette : palettes) {
            for (Integer paletteColor : getPaddedPaletteColors(palette)) {
                // -1 marks an empty slot (custom palettes store it as #FFFFFF), never a match.
                if (paletteColor.intValue() != -1 && isSimilarColor(alpha, red, green, blue, paletteColor.intValue())) {
                    Timber.d("Found exiting palette for color=%d with id=%s", paletteColor, palette.getId());
                    return new Pair<>(palette, paletteColor);
                }
            }
        }
        Timber.d("Failed to found exiting palette for color=%d", Integer.valueOf(pickedColor));
        return null;
    }

    private static boolean isSimilarColor(int aPicked, int rPicked, int gPicked, int bPicked, int colorFromPalette) {
        int aPalette = (colorFromPalette >> 24) & 255;
        int rPalette = (colorFromPalette >> 16) & 255;
        int gPalette = (colorFromPalette >> 8) & 255;
        int bPalette = colorFromPalette & 255;
        Timber.d("Color from picker: a = %s, r = %s, g = %s, b = %s.\nColor from palette: a = %s, r = %s, g = %s, b = %s,", Integer.valueOf(aPicked), Integer.valueOf(rPicked), Integer.valueOf(gPicked), Integer.valueOf(bPicked), Integer.valueOf(aPalette), Integer.valueOf(rPalette), Integer.valueOf(gPalette), Integer.valueOf(bPalette));
        // All four channels, alpha included, must be within 5; for example 0xFF102030 matches
        // 0xFF141E30 (differences 4, 2, 0) but not 0xFF172030 (a difference of 7).
        return isWithinTolerance(aPicked, aPalette) && isWithinTolerance(rPicked, rPalette) && isWithinTolerance(gPicked, gPalette) && isWithinTolerance(bPicked, bPalette);
    }

    private static boolean isWithinTolerance(int component, int value) {
        // The bound is inclusive, so a difference of exactly 5 still matches.
        return Math.abs(component - value) <= 5;
    }

    public static Palette findNotFullPalette(List<Palette> palettes) {
        for (Palette palette : palettes) {
            // A palette counts as not full when any padded slot is -1, so one with fewer than
            // eight usable colors qualifies; the first such palette is returned, or null if there
            // is none.
            if (!isFullPalette(palette)) {
                Timber.d("Found not full palette");
                return palette;
            }
        }
        Timber.d("Failed to found not full palette");
        return null;
    }

    public static boolean isFullPalette(Palette palette) {
        for (Integer paletteColor : getPaddedPaletteColors(palette)) {
            if (paletteColor.intValue() == -1) {
                return false;
            }
        }
        return true;
    }
}
