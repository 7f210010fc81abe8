/*
 * Holds an editable custom palette, made up of an id, a title, reward fields and exactly eight
 * color slots where -1 marks an empty slot, and turns it into a Realm Palette with build. It
 * starts either empty or from a stored Palette. withId, withTitle, withColors and setColor raise
 * the modified flag whenever they change a value, and nothing clears it, so a caller can tell
 * whether any editing changed the palette.
 */
package com.brivirel.coloring_book.utils;

import android.text.TextUtils;

import com.brivirel.coloring_book.data.model.content.Color;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.utils.display.PaletteUtils;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Helper class for creating/converting palette to realm object.
 */

public final class PaletteBuilder {


    /**
     * Holds eight entries once either constructor has run; every index access relies on that.
     */
    private final List<Integer> colorIds = new ArrayList<>(8);
    private String paletteId;
    private boolean rewarded;
    private int rewardedType;

    public PaletteBuilder withId(String paletteId) {
        if (!TextUtils.equals(this.paletteId, paletteId)) {
            modified = true;
        }
        this.paletteId = paletteId;
        return this;
    }

    public PaletteBuilder withTitle(String title) {
        if (!TextUtils.equals(this.title, title)) {
            modified = true;
        }
        this.title = title;
        return this;
    }

    public String getId() {
        return paletteId;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Starts false in both constructors, turns true on the first real change and stays true; it
     * also takes part in equals and hashCode.
     */
    private boolean modified;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaletteBuilder builder = (PaletteBuilder) o;

        // Two builders are equal only when every field matches, the modified flag included, so
        // equal content with different edit histories compares unequal.
        return new EqualsBuilder()
                .append(rewarded, builder.rewarded)
                .append(rewardedType, builder.rewardedType)
                .append(modified, builder.modified)
                .append(colorIds, builder.colorIds)
                .append(paletteId, builder.paletteId)
                .append(this.title, builder.title)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(colorIds)
                .append(paletteId)
                .append(title)
                .append(rewarded)
                .append(rewardedType)
                .append(modified)
                .toHashCode();
    }

    public PaletteBuilder() {
        for (int i = 0; i < 8; i++) {
            colorIds.add(-1);
        }
    }

    /**
     * Utility constructor for palette object.
     *
     * @param palette - palette being converted.
     */
    public PaletteBuilder(Palette palette) {
        this.paletteId = palette.getId();
        this.title = palette.getTitle();
        this.rewarded = palette.isRewarded();
        this.rewardedType = palette.getRewardedType();
        // Colors past the eighth are dropped, and missing ones or a null list become -1. For
        // example, three stored colors give three parsed values followed by five -1 slots.
        final List<Color> twoColors = palette.getColors();
        for (int i = 0; i < 8; ++i) {
            if (twoColors != null && twoColors.size() > i) {
                colorIds.add(PaletteUtils.parseColor(twoColors.get(i)));
            } else {
                colorIds.add(-1);
            }
        }
    }

    /**
     * Copies the first eight values of the given list into the slots; the list needs at least
     * eight entries or get throws, and the list itself is not kept.
     */
    public PaletteBuilder withColors(List<Integer> colorIds) {
        for (int i = 0; i < 8; i++) {
            int previous = this.colorIds.get(i);
            int next = colorIds.get(i);
            if (previous != next) {
                modified = true;
            }
            this.colorIds.set(i, next);
        }
        return this;
    }

    public List<Integer> getColorIds() {
        // Returns a copy, so edits to it touch neither the slots nor the modified flag.
        return new ArrayList<>(colorIds);
    }

    public Integer getColor(int index) {
        return colorIds.get(index);
    }

    public PaletteBuilder setColor(int index, int color) {
        // Comparing an Integer with an int unboxes it, so this compares values, not references.
        if (colorIds.get(index) != color) {
            modified = true;
        }
        colorIds.set(index, color);
        return this;
    }


    /**
     * Utility method to convert palette object to realm palette object.
     *
     * @return resulting realm palette object.
     */
    public Palette build() {
        // Builds a free, custom palette whose localized title is the plain title. Each of the
        // eight slots, empty ones included, becomes a Color with its formatted hex value.
        Palette palette = new Palette();
        palette.setId(this.paletteId);
        palette.setFree(true);
        palette.setTitle(this.title);
        palette.setLocTitle(this.title);
        palette.setCustom(true);
        palette.setRewarded(this.rewarded);
        palette.setRewardedType(this.rewardedType);

        final RealmList<Color> twoColors = new RealmList<>();
        for (int i = 0; i < 8; ++i) {
            if (colorIds != null && colorIds.size() > i) {
                Color color = new Color();
                color.setHexValue(PaletteUtils.formatColorHex(colorIds.get(i)));
                twoColors.add(color);
            }
        }
        palette.setColors(twoColors);

        return palette;
    }

}
