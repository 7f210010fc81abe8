package com.brivirel.coloring_book.gallery_image;

import android.content.Context;

import com.brivirel.coloring_book.data_manager.model.Item;

/**
 * The daily pictures' name for a gallery picture's data (GalleryImageDataSource).
 */
public class GalleryImageModel extends GalleryImageDataSource {

    public GalleryImageModel(Context context, Item item) {
        super(context, item);
    }
}
