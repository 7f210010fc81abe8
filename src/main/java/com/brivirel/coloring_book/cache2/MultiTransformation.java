/*
 * Chains several Glide bitmap transformations into one, feeding each result into the next and
 * recycling intermediate results along the way. Its disk cache key, equality and hash all come
 * from the held transformations in their order, so the same steps in a different order give a
 * different key.
 */
package com.brivirel.coloring_book.cache2;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;

/**
 * A {@link Transformation} that applies a series of transformations in the order
 * they were passed to this transform.
 */
public class MultiTransformation implements Transformation<Bitmap> {
    /**
     * The collection constructor stores the caller's collection itself, so later changes to it
     * alter this chain and its keys.
     */
    private final Collection<? extends Transformation<Bitmap>> transformations;

    /**
     * @param transformations The ordered list of transformations that will be sequentially
     * applied.
     *
     * @throws IllegalArgumentException if transformations is empty.
     */
    @SafeVarargs
    public MultiTransformation(Transformation<Bitmap>... transformations) {
        if (transformations.length == 0) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this.transformations = Arrays.asList(transformations);
    }

    public MultiTransformation(Collection<? extends Transformation<Bitmap>> transformations) {
        if (transformations.isEmpty()) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }

        this.transformations = transformations;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (Transformation<Bitmap> transformation : transformations) {
            transformation.updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Resource<Bitmap> previous = resource;
        for (Transformation<Bitmap> transformation : transformations) {
            Resource<Bitmap> transformed = transformation.transform(context, previous, outWidth, outHeight);
            // Intermediate results are recycled, but never the caller's input, the result being
            // returned, or a result a step passed through unchanged. Example with steps A, B, C on
            // input R0: A gives R1, B gives R2 and R1 is recycled, C gives R3 and R2 is recycled;
            // R3 is returned.
            if (!previous.equals(resource) && !previous.equals(transformed)) {
                previous.recycle();
            }
            previous = transformed;
        }
        return previous;
    }

    /**
     * Matches the exact class only, so a subclass does not match; returns the first match, or null
     * when none matches.
     */
    public Transformation<Bitmap> getTransformation(Class<? extends Transformation<Bitmap>> transformationClass) {
        for (Transformation<Bitmap> transformation : transformations) {
            if (transformation.getClass() == transformationClass) {
                return transformation;
            }
        }
        return null;
    }

    public int getCount() {
        return transformations.size();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != MultiTransformation.class) {
            return false;
        }
        MultiTransformation other = (MultiTransformation) o;
        return transformations.equals(other.transformations);
    }

    @Override
    public int hashCode() {
        return transformations.hashCode();
    }
}
