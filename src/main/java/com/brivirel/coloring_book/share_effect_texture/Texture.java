/*
 * Share-effect textures, each holding four Android resource ids: a label string, a picker icon, a
 * full-size texture drawable and a small texture drawable. The fields are public and final, so
 * callers read them directly. NONE has an icon and a label but 0 for both texture drawables.
 * Android never gives a resource that id, so it stands for no drawable.
 */
package com.brivirel.coloring_book.share_effect_texture;

import com.brivirel.mandala.coloring.book.R;

public enum Texture {
    /**
     * The 0 values mean that NONE has no full or small texture image.
     */
    NONE(R.string.texture_none,
            R.drawable.ic_texture_none,
            0,
            0),
    BRICK(R.string.texture_brick,
            R.drawable.ic_texture_brick,
            R.drawable.texture_brick,
            R.drawable.texture_brick_sm),
    KNITTING(R.string.texture_knitting,
            R.drawable.ic_texture_knitting,
            R.drawable.texture_knitting,
            R.drawable.texture_knitting_sm),
    NOISE(R.string.texture_noise,
            R.drawable.ic_texture_noise,
            R.drawable.texture_noise,
            R.drawable.texture_noise_sm),
    PAPER(R.string.texture_paper,
            R.drawable.ic_texture_paper,
            R.drawable.texture_paper,
            R.drawable.texture_paper_sm),
    POLYGON(R.string.texture_polygon,
            R.drawable.ic_texture_polygon,
            R.drawable.texture_polygon,
            R.drawable.texture_polygon_sm),
    LEATHER(R.string.texture_leather,
            R.drawable.ic_texture_leather,
            R.drawable.texture_leather,
            R.drawable.texture_leather_sm),
    VINTAGE(R.string.texture_vintage,
            R.drawable.ic_texture_vintage,
            R.drawable.texture_vintage,
            R.drawable.texture_vintage_sm),
    WAVE(R.string.texture_wave,
            R.drawable.ic_texture_wave,
            R.drawable.texture_wave,
            R.drawable.texture_wave_sm),
    WOOD(R.string.texture_wood,
            R.drawable.ic_texture_wood,
            R.drawable.texture_wood,
            R.drawable.texture_wood_sm);

    /**
     * String resource id for the texture's name.
     */
    public final int stringRes;
    /**
     * Drawable id shown in the texture picker.
     */
    public final int iconRes;
    /**
     * Full-size texture drawable id, or 0 for NONE.
     */
    public final int textureRes;
    /**
     * Small texture drawable id, or 0 for NONE.
     */
    public final int smallTextureRes;

    Texture(int stringRes, int iconRes, int textureRes, int smallTextureRes) {
        this.stringRes = stringRes;
        this.iconRes = iconRes;
        this.textureRes = textureRes;
        this.smallTextureRes = smallTextureRes;
    }
}
