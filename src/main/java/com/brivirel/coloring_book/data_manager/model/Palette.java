package com.brivirel.coloring_book.data_manager.model;

import com.brivirel.coloring_book.utils.display.PaletteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A palette of the content data, or a user's custom palette (CBDataManager.getPalettesWithCustom).
 * A custom palette keeps a null color for each empty slot.
 */
public class Palette {

    /**
     * The Android color of an empty slot, as CustomPalette marks it.
     */
    private static final int EMPTY_SLOT = -1;

    private String id;
    private boolean free;
    private String title;
    private String loc_title;
    private List<Color> colors;
    private String displayNo;
    private boolean custom;

    public Palette(String id, boolean free, String title, String locTitle, List<Color> colors, String displayNo, boolean custom) {
        this.id = id;
        this.free = free;
        this.title = title;
        this.loc_title = locTitle;
        this.colors = colors;
        this.displayNo = displayNo;
        this.custom = custom;
    }

    public String getId() {
        return id;
    }

    public boolean getFree() {
        return free;
    }

    public String getTitle() {
        return title;
    }

    public String getLocTitle() {
        return loc_title;
    }

    public String getDisplayNo() {
        return displayNo;
    }

    public void setDisplayNo(String displayNo) {
        this.displayNo = displayNo;
    }

    /**
     * The colors as Android color ints, slot by slot; an empty slot gives -1.
     */
    public List<Integer> getAndroidColors() {
        List<Integer> androidColors = new ArrayList<>();
        if (colors != null) {
            for (Color color : colors) {
                androidColors.add(color == null ? EMPTY_SLOT : android.graphics.Color.parseColor(color.getHexValue()));
            }
        }
        return androidColors;
    }

    /**
     * The palette as the palettes screen reads and returns it; an empty slot becomes white (-1).
     */
    public com.brivirel.coloring_book.data.model.content.Palette toContentPalette() {
        com.brivirel.coloring_book.data.model.content.Palette palette = new com.brivirel.coloring_book.data.model.content.Palette();
        palette.setId(id);
        palette.setFree(free);
        palette.setTitle(title);
        palette.setLocTitle(loc_title);
        palette.setDisplayNo(displayNo);
        palette.setCustom(custom);
        for (Color color : colors != null ? colors : new ArrayList<Color>()) {
            com.brivirel.coloring_book.data.model.content.Color contentColor = new com.brivirel.coloring_book.data.model.content.Color();
            contentColor.setId(color == null ? null : color.getColorId());
            contentColor.setHexValue(color == null ? PaletteUtils.formatColorHex(EMPTY_SLOT) : color.getHexValue());
            palette.getColors().add(contentColor);
        }
        return palette;
    }

    /**
     * The palette the palettes screen returned, as the editor binds it; null gives null.
     */
    public static Palette fromContentPalette(com.brivirel.coloring_book.data.model.content.Palette palette) {
        if (palette == null) {
            return null;
        }
        List<Color> colors = new ArrayList<>();
        for (com.brivirel.coloring_book.data.model.content.Color contentColor : palette.getColors()) {
            Color color = new Color();
            color.setColorId(contentColor.getId());
            color.setHexValue(contentColor.getHexValue());
            colors.add(color);
        }
        return new Palette(palette.getId(), palette.isFree(), palette.getTitle(), palette.getLocTitle(), colors,
                palette.getDisplayNo(), palette.isCustom());
    }

    /**
     * True when no slot is empty.
     */
    public boolean isFull() {
        return colors == null || !colors.contains(null);
    }
}
