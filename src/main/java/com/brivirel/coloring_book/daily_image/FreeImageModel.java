package com.brivirel.coloring_book.daily_image;

import android.content.Context;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.gallery_image.GalleryImageDataSource;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Today's free picture: besides the usual ways, a watched rewarded video unlocks it (its id joins
 * the free daily ids).
 */
public class FreeImageModel extends GalleryImageDataSource {

    public FreeImageModel(Context context, Item item) {
        super(context, item);
    }

    @Override
    public boolean isUnlocked() {
        return super.isUnlocked() || AppComponent.getInstance().freeDailyIds().get().contains(getItem().getId());
    }

    public void unlock() {
        Set<String> ids = new LinkedHashSet<>(AppComponent.getInstance().freeDailyIds().get());
        ids.add(getItem().getId());
        AppComponent.getInstance().freeDailyIds().set(ids);
    }
}
