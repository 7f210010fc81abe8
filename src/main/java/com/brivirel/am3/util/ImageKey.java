package com.brivirel.am3.util;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A spot image for Glide: loaded from its url and cached under it, so a prefetched image is found
 * again when it is shown.
 */
public class ImageKey extends GlideUrl {

    public ImageKey(String url) {
        super(url);
    }
}
