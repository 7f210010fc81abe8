/*
 * Loads a local image file as a Bitmap through Glide with its memory cache skipped and nothing
 * stored on disk, so each request decodes the file again. Every load method ends in
 * loadBitmapSized, which copies the shared request options and submits the request; callers then
 * block on the returned FutureTarget, wrap it in a Maybe, or use it directly.
 */
package com.brivirel.coloring_book.cache;

import android.graphics.Bitmap;

import com.brivirel.coloring_book.artwork.GlideBitmapRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public final class BitmapLoader {
    private final RequestOptions requestOptions = new RequestOptions();

    private final com.bumptech.glide.RequestManager requestManager;

    public BitmapLoader(com.bumptech.glide.RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public Bitmap loadBitmapBlocking(File photoUri) {
        Bitmap result = null;
        try {
            // Integer.MIN_VALUE is Glide's original-size marker, so the bitmap keeps the file's
            // own dimensions; cancellation, interruption or a failed load is logged and null is
            // returned.
            result = loadBitmapSized(photoUri, Integer.MIN_VALUE).get();
        } catch (CancellationException | InterruptedException | ExecutionException e) {
            Timber.d(e, "Failed to get local circuit");
        }
        return result;
    }

    public io.reactivex.Maybe<FutureTarget<Bitmap>> loadBitmapAsync(File photoUri) {
        // Maybe.just receives an already built target, so the request is submitted on the calling
        // thread; subscribeOn only moves the emission to the io scheduler.
        return io.reactivex.Maybe.just(loadBitmapTarget(photoUri)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public FutureTarget<Bitmap> loadBitmapTarget(File photoUri) {
        return loadBitmapSized(photoUri, Integer.MIN_VALUE);
    }

    public FutureTarget<Bitmap> loadBitmapSized(File photoUri, int size) {
        // A copy is applied so the shared options field is never changed by a request.
        final RequestOptions finalOptions = requestOptions.clone();
        return buildRequest(photoUri).apply(finalOptions).submit(size, size);
    }

    private GlideBitmapRequest buildRequest(File photoUri) {
        final GlideBitmapRequest glideRequest =
            new GlideBitmapRequest(requestManager.asBitmap());

        return glideRequest.load(photoUri.getPath())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .clone();
    }
}
