package com.brivirel.coloring_book.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivirel.coloring_book.data_manager.model.Item;
import com.bumptech.glide.Glide;

import rx.Observable;

/**
 * Loads the picture of a catalogue item (its outline, from the item's circuit path or URL) as a
 * bitmap, through Glide's cache. The load runs when the stream is subscribed.
 */
public class ItemBitmapLoader {
    private final Context context;
    private final Item item;

    public ItemBitmapLoader(Context context, Item item) {
        this.context = context.getApplicationContext();
        this.item = item;
    }

    public Observable<Bitmap> load() {
        return Observable.fromCallable(() -> Glide.with(context).asBitmap().load(item.getCircuit()).submit().get());
    }

    public Observable<Bitmap> loadBitmap() {
        return load();
    }
}
