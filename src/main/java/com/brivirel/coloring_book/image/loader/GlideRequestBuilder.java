package com.brivirel.coloring_book.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.n.j_2;
import com.bumptech.glide.load.p.c.k_2;

import e.f.a.l_2;
import e.f.a.m_2;
import e.f.a.t.g_2;

/**
 * Request builder whose overrides only narrow return types to GlideRequestBuilder, so chained
 * calls keep the subclass and its TranscodeType. The casts assume the parent hands back an
 * instance of this class.
 */
public class GlideRequestBuilder<TranscodeType> extends l_2<TranscodeType> implements Cloneable {

    /**
     * Package-private; GlideRequestManager creates instances through its Class overload.
     */
    GlideRequestBuilder(@NonNull e.f.a.e_2 glide, @NonNull m_2 requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> H() {
        return (GlideRequestBuilder<TranscodeType>)super.H();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> I() {
        return (GlideRequestBuilder<TranscodeType>)super.I();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Q() {
        return (GlideRequestBuilder<TranscodeType>)super.Q();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c(int errorId) {
        return (GlideRequestBuilder<TranscodeType>)super.c(errorId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d() {
        return (GlideRequestBuilder<TranscodeType>)super.d();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(boolean diskCacheable) {
        return (GlideRequestBuilder<TranscodeType>)super.b(diskCacheable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>)super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b() {
        return (GlideRequestBuilder<TranscodeType>)super.b();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(g_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>)super.b(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>)super.a(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(@NonNull j_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>)super.a(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(@NonNull e.f.a.j_2 priority) {
        return (GlideRequestBuilder<TranscodeType>)super.a(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(@DrawableRes int resId) {
        return (GlideRequestBuilder<TranscodeType>)super.a(resId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>)super.a(skip);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>)super.a(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.load.g_2 logic) {
        return (GlideRequestBuilder<TranscodeType>)super.a(logic);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> a(@NonNull h_2<Y> option, @NonNull Y value) {
        return (GlideRequestBuilder<TranscodeType>)super.a(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(@NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>)super.a(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.load.b format) {
        return (GlideRequestBuilder<TranscodeType>)super.a(format);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(@NonNull k_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>)super.a(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.load.l_2<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.a(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(@NonNull e.f.a.t.a<?> other) {
        return (GlideRequestBuilder<TranscodeType>)super.a(other);
    }

    /**
     * This overload and the next two ignore the parent's return value and hand back this instance
     * instead of casting.
     */
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> a(g_2<TranscodeType> listener) {
        super.a(listener);
        return this;
    }

    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> a(String resourceId) {
        super.a(resourceId);
        return this;
    }

    /**
     * Unlike the String and Object overloads, the Integer overload casts the parent's result.
     */
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> a(@Nullable Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>)super.a(resourceId);
    }
}
