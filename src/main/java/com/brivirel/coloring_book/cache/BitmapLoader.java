package com.brivirel.coloring_book.cache;

import android.graphics.Bitmap;

import com.brivirel.coloring_book.artwork.GlideBitmapRequest;
import com.bumptech.glide.load.n.j_2;

import e.f.a.t.c_2;
import e.f.a.t.h_2;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import o.a.a;

public final class BitmapLoader {
    private final h_2 requestOptions = new h_2();

    private final e.f.a.m_2 requestManager;

    public BitmapLoader(e.f.a.m_2 requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * Blocks the calling thread until the load finishes. It returns null after logging if the load
     * is cancelled, interrupted or fails.
     */
    public Bitmap loadBitmapBlocking(File photoUri) {
        Bitmap result = null;
        try {
            // Integer.MIN_VALUE asks for the source's own size; ProjectBitmapTransformation maps
            // it back to the bitmap's width and height.
            result = loadBitmapSized(photoUri, Integer.MIN_VALUE).get();
        } catch (CancellationException | InterruptedException | ExecutionException e) {
            a.a(e, "Failed to get local circuit");
        }
        return result;
    }

    public g.a.m_2<c_2<Bitmap>> loadBitmapAsync(File photoUri) {
        return g.a.m_2.c(loadBitmapTarget(photoUri)).b(g.a.l0.b.b());
    }

    public c_2<Bitmap> loadBitmapTarget(File photoUri) {
        return loadBitmapSized(photoUri, Integer.MIN_VALUE);
    }

    public c_2<Bitmap> loadBitmapSized(File photoUri, int size) {
        // A clone is used so per-request settings never change the shared requestOptions field.
        final h_2 finalOptions = requestOptions.clone();
        return buildRequest(photoUri).withOptions(finalOptions).withSize(size, size);
    }

    private GlideBitmapRequest buildRequest(File photoUri) {
        final GlideBitmapRequest glideRequest =
            new GlideBitmapRequest(requestManager.b());

        return glideRequest.withPath(photoUri.getPath())
                .skipCache(true)
                .diskCacheStrategy(j_2.b)
                .clone();
    }
}
