package com.brivirel.coloring_book.data_manager.model;

/**
 * One color of a palette: its id and its "#RRGGBB" value.
 */
public class Color {

    private String colorId;
    private String hexValue;

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getHexValue() {
        return hexValue;
    }

    public void setHexValue(String hexValue) {
        this.hexValue = hexValue;
    }
}
