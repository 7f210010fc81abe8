/*
 * Subclass of Glide's RequestBuilder that re-declares the chainable option and load methods to
 * return GlideRequestBuilder, so a call chain keeps the subclass type. Most overrides call the
 * superclass and cast its result; the cast holds because the superclass returns this builder or a
 * clone, whose runtime class is unchanged. GlideRequestManager.as creates these builders, so its
 * asBitmap, asDrawable, asFile and load methods reach this type.
 */
package com.brivirel.coloring_book.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private; GlideRequestManager.as builds instances, passing its inherited glide,
     * itself and its context.
     */
    GlideRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * centerCrop, centerInside, fitCenter and circleCrop each add a bitmap scaling transformation
     * to the request.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder<TranscodeType>)super.centerCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder<TranscodeType>)super.centerInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>)super.fitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> error(int errorId) {
        // errorId is a drawable resource shown when the load fails.
        return (GlideRequestBuilder<TranscodeType>)super.error(errorId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder<TranscodeType>)super.circleCrop();
    }

    /**
     * With true, a resource that is not already cached makes the load fail instead of fetching it.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean diskCacheable) {
        return (GlideRequestBuilder<TranscodeType>)super.onlyRetrieveFromCache(diskCacheable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>)super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        return (GlideRequestBuilder<TranscodeType>)super.dontTransform();
    }

    /**
     * addListener appends to the listeners already set, while listener further down replaces them.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>)super.addListener(listener);
    }

    /**
     * Glide accepts only values from 0 to 1 here and throws IllegalArgumentException for others;
     * 0.5 loads at half the target size.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>)super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
        return (GlideRequestBuilder<TranscodeType>)super.priority(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resId) {
        return (GlideRequestBuilder<TranscodeType>)super.placeholder(resId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>)super.skipMemoryCache(skip);
    }

    /**
     * Fixes the target size in pixels, so Glide does not wait for the view to be measured.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>)super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key logic) {
        return (GlideRequestBuilder<TranscodeType>)super.signature(logic);
    }

    /**
     * The type parameter Y ties value to the option's type, so a mismatched value does not
     * compile.
     */
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequestBuilder<TranscodeType>)super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>)super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> format(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        return (GlideRequestBuilder<TranscodeType>)super.format(format);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>)super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.transform(transformation);
    }

    /**
     * Copies onto this builder only the fields that other has set; fields other leaves unset keep
     * their current values.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (GlideRequestBuilder<TranscodeType>)super.apply(other);
    }

    /**
     * This override and the two load methods after it call the superclass for its effect and then
     * return this, rather than casting the superclass result.
     */
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        super.listener(listener);
        return this;
    }

    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }

    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(String resourceId) {
        super.load(resourceId);
        return this;
    }

    /**
     * The Integer is a resource id and may be null, as the annotation allows.
     */
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>)super.load(resourceId);
    }
}
