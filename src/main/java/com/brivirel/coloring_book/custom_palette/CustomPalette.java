/*
 * Holds a named palette of eight colors and lets it pass between Android components as a
 * Parcelable. Both public constructors start from, or check against, an eight-slot list whose
 * unset slots are white, as built by createDefaultColors. getColors hands out a copy, so callers
 * cannot change the stored list through it, while equals and hashCode compare id, title and colors
 * together. writeToParcel and the Parcel constructor must keep the same field order: id, title,
 * then the color list.
 */
package com.brivirel.coloring_book.custom_palette;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brivirel.coloring_book.utils.validation.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class CustomPalette implements Parcelable {

    private final String paletteId;
    private final String title;
    /**
     * Holds eight entries after either public constructor; each is a color int as used by
     * android.graphics.Color.
     */
    private final List<Integer> colors;

    /**
     * Creates an instance of {@link CustomPalette}
     *
     * @param id    Id of the palette
     * @param title Title of the palette
     * @param ints  Array of color values to be set as initial palette colors
     */
    public CustomPalette(String id, String title, int... ints) {
        Preconditions.checkArgument(!TextUtils.isEmpty(title));
        Preconditions.checkArgument(ints.length <= 8);

        paletteId = id;
        this.title = title;
        colors = createDefaultColors();

        // Values fill slots from index 0 and the rest stay white; for example, three ints set
        // slots 0 to 2, and slots 3 to 7 remain Color.WHITE.
        for (int i = 0; i < ints.length; i++) {
            colors.set(i, ints[i]);
        }
    }

    /**
     * Creates an instance of {@link CustomPalette}
     *
     * @param id     Id of the palette
     * @param title  Title of the palette
     * @param colors Specifies the colors of the palette
     */
    public CustomPalette(String id, String title, List<Integer> colors) {
        Preconditions.checkArgument(!TextUtils.isEmpty(title));
        // A null list falls back to eight white colors; a non-null list must hold exactly eight
        // and is kept as the stored list itself.
        Preconditions.checkArgument(colors == null || colors.size() == 8);

        paletteId = id;
        this.title = title;
        this.colors = (colors == null ? createDefaultColors() : colors);
    }

    public String getPaletteId() {
        return paletteId;
    }

    public List<Integer> getColors() {
        return new ArrayList<>(colors);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CustomPalette)) return false;

        CustomPalette that = (CustomPalette) other;

        // Ids are compared null-safely, so two palettes with null ids can still be equal when
        // their title and colors match.
        if (getPaletteId() != null ? !getPaletteId().equals(that.getPaletteId()) : that.getPaletteId() != null)
            return false;
        if (!getTitle().equals(that.getTitle())) return false;
        return getColors().equals(that.getColors());

    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal palettes hash alike.
        int result = getPaletteId() != null ? getPaletteId().hashCode() : 0;
        result = 31 * result + getTitle().hashCode();
        result = 31 * result + getColors().hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CustomPalette{" +
                "id='" + paletteId + '\'' +
                ", title='" + title + '\'' +
                ", colors=" + colors +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paletteId);
        dest.writeString(title);
        dest.writeList(colors);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; the color list is read into a fresh
     * ArrayList through a raw cast.
     */
    protected CustomPalette(Parcel in) {
        paletteId = in.readString();
        title = in.readString();
        colors = new ArrayList<>();
        //noinspection unchecked
        in.readList((List) colors, Integer.class.getClassLoader());
    }

    public static final Creator<CustomPalette> CREATOR = new Creator<CustomPalette>() {
        @Override
        public CustomPalette createFromParcel(Parcel in) {
            return new CustomPalette(in);
        }

        @Override
        public CustomPalette[] newArray(int size) {
            return new CustomPalette[size];
        }
    };

    /**
     * @return List of white colors to be used as default palette colors
     */
    public static List<Integer> createDefaultColors() {
        List<Integer> result = new ArrayList<>(8);

        for (int i = 0; i < 8; i++) {
            result.add(Color.WHITE);
        }

        return result;
    }
}
