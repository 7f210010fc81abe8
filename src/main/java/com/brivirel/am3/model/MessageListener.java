package com.brivirel.am3.model;

/**
 * One image of a graphic message: its url and its size, designed for a screen whose short side is
 * baseSize pixels.
 */
public class MessageListener {

    private final String url;
    private final int baseSize;
    private final int width;
    private final int height;

    public MessageListener(String url, int baseSize, int width, int height) {
        this.url = url;
        this.baseSize = baseSize;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getBaseSize() {
        return baseSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
