/*
 * Holds an editable palette as SIZE color ints plus id, title and reward settings, and turns it
 * into a custom Palette. It starts blank with every slot at -1, or copies an existing Palette,
 * parsing its hex colors through PaletteUtils; build formats the slots back to hex. Setters return
 * the builder for chaining and raise the modified flag only on a real change, and nothing in the
 * class lowers it again.
 */
package com.brivirel.coloring_book.data.model.content;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.brivirel.coloring_book.utils.display.PaletteUtils;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class PaletteBuilder {
    /**
     * Number of color slots; every constructor fills exactly this many, and build emits exactly
     * this many Color entries.
     */
    private static final int SIZE = 8;

    private final List<Integer> colors;
    private boolean rewarded;
    private int rewardedType;
    private String id;
    private String title;
    /**
     * Set by the setters on a real change; it is not copied into the built Palette, but it takes
     * part in equals and hashCode.
     */
    private boolean modified;

    public PaletteBuilder() {
        colors = new ArrayList<>(SIZE);
        for (int i = 0; i < SIZE; i++) {
            colors.add(-1);
        }
    }

    /**
     * Copies the palette's fields and leaves modified false. Source colors past SIZE are dropped
     * and missing ones become -1: a palette with 3 colors fills slots 0 to 2 and sets slots 3 to 7
     * to -1, and a null color list gives all -1.
     */
    public PaletteBuilder(@NonNull Palette palette) {
        colors = new ArrayList<>(SIZE);
        this.id = palette.getId();
        this.title = palette.getTitle();
        this.rewarded = palette.isRewarded();
        this.rewardedType = palette.getRewardedType();
        final List<Color> colors = palette.getColors();
        for (int i = 0; i < SIZE; i++) {
            if ((colors != null) && (colors.size() > i)) {
                this.colors.add(PaletteUtils.parseColor(colors.get(i)));
            } else {
                this.colors.add(-1);
            }
        }
    }

    /**
     * Each call makes a new Palette marked free and custom, and uses the title as both the title
     * and the localized title.
     */
    public Palette build() {
        final Palette palette = new Palette();
        palette.setId(id);
        palette.setFree(true);
        palette.setTitle(title);
        palette.setLocTitle(title);
        palette.setCustom(true);
        palette.setRewarded(rewarded);
        palette.setRewardedType(rewardedType);
        final RealmList<Color> colors = new RealmList<>();
        for (int i = 0; i < SIZE; i++) {
            if ((this.colors != null) && (this.colors.size() > i)) {
                final Color color = new Color();
                color.setHexValue(PaletteUtils.formatColorHex(this.colors.get(i)));
                colors.add(color);
            }
        }
        palette.setColors(colors);
        return palette;
    }

    /**
     * Compares all six fields, modified included, so two builders with the same colors differ when
     * only one of them was edited.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final PaletteBuilder that = (PaletteBuilder) o;
        return new EqualsBuilder()
                .append(this.rewarded, that.rewarded)
                .append(this.rewardedType, that.rewardedType)
                .append(this.modified, that.modified)
                .append(this.colors, that.colors)
                .append(this.id, that.id)
                .append(this.title, that.title)
                .isEquals();
    }

    public Integer getColor(int i) {
        return this.colors.get(i);
    }

    /**
     * Returns a new list, so changing it neither alters the slots nor sets modified; setColor and
     * setColors are the way to change them.
     */
    @NonNull
    public List<Integer> getColors() {
        return new ArrayList<>(colors);
    }

    public String getId() {
        return id;
    }

    public int getRewardedType() {
        return rewardedType;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(this.colors)
                .append(this.id)
                .append(this.title)
                .append(this.rewarded)
                .append(this.rewardedType)
                .append(this.modified)
                .toHashCode();
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    /**
     * The index must be 0 to SIZE-1, or List.set throws IndexOutOfBoundsException. The stored
     * Integer is unboxed for the comparison, so writing an equal value does not mark the builder
     * modified.
     */
    public PaletteBuilder setColor(@IntRange(from = 0, to = SIZE - 1) int index,
            @ColorInt int color) {
        if (this.colors.get(index) != color) {
            modified = true;
        }
        this.colors.set(index, color);
        return this;
    }

    /**
     * The argument needs at least SIZE entries and no nulls, or get throws or unboxing fails;
     * entries past SIZE-1 are ignored. Slots are compared and replaced one at a time.
     */
    public PaletteBuilder setColors(@NonNull List<Integer> colors) {
        for (int i = 0; i < SIZE; i++) {
            final int oldColor = this.colors.get(i);
            final int newColor = colors.get(i);
            if (oldColor != newColor) {
                modified = true;
            }
            this.colors.set(i, newColor);
        }
        return this;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so modified is set only when the id really
     * differs.
     */
    public PaletteBuilder setId(@NonNull String id) {
        if (!TextUtils.equals(this.id, id)) {
            modified = true;
        }
        this.id = id;
        return this;
    }

    public PaletteBuilder setRewarded(boolean rewarded) {
        if (this.rewarded != rewarded) {
            modified = true;
        }
        this.rewarded = rewarded;
        return this;
    }

    public PaletteBuilder setRewardedType(int rewardedType) {
        if (this.rewardedType != rewardedType) {
            modified = true;
        }
        this.rewardedType = rewardedType;
        return this;
    }

    public PaletteBuilder setTitle(@NonNull String title) {
        if (!TextUtils.equals(this.title, title)) {
            modified = true;
        }
        this.title = title;
        return this;
    }
}
