/*
 * Decides, for one content item, whether it may be colored, and loads its outline over HTTP.
 * isUnlocked checks the item's free flag, then the premium preference, then the per-item unlock.
 * loadImage does the download and decode only when subscribed, so the caller picks the thread with
 * subscribeOn. Failures reach the subscriber as an IOException.
 */
package com.brivirel.coloring_book.gallery_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * One gallery picture: its outline, fetched from the content server, and whether the user may
 * color it (free, premium or unlocked) or it is a locked secret.
 */
public class GalleryImageDataSource {

    private final Context context;
    private final Item item;

    public GalleryImageDataSource(Context context, Item item) {
        this.context = context.getApplicationContext();
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public boolean isUnlocked() {
        // Short-circuits in order: for a free item neither preference is read.
        return item.getFree() || AppComponent.getInstance().getPremiumState().get()
                || AppComponent.isUnlocked(item.getId());
    }

    public boolean isSecret() {
        return item.isSecretImage();
    }

    /** The picture's outline, read when subscribed. */
    public Observable<Drawable> loadImage() {
        // fromCallable does no work until subscribed and turns an exception thrown here into
        // onError.
        return Observable.fromCallable(new Callable<Drawable>() {
            @Override
            public Drawable call() throws IOException {
                Request request = new Request.Builder().url(item.getCircuit()).build();
                // try-with-resources closes the response, and the stream below, on every path,
                // including the throws.
                try (Response response = CBDataManager.getInstance().getHttpClient(context).newCall(request).execute()) {
                    // Statuses outside 2xx fail here, so an error body never reaches the decoder.
                    if (!response.isSuccessful()) {
                        throw new IOException("picture " + item.getId() + ": HTTP " + response.code());
                    }
                    try (InputStream in = response.body().byteStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // decodeStream returns null when the bytes are not an image it can decode.
                        if (bitmap == null) {
                            throw new IOException("picture " + item.getId() + " is no image");
                        }
                        return new BitmapDrawable(context.getResources(), bitmap);
                    }
                }
            }
        });
    }
}
