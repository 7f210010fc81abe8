package com.brivirel.coloring_book.image.loader;

import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.l_2;
import com.bumptech.glide.load.n.j_2;
import com.bumptech.glide.load.p.c.k_2;

import e.f.a.t.h_2;

/**
 * Each override only narrows the parent's return type to GlideRequestOptions, so chained calls
 * keep this type and its extra methods. Every cast assumes the parent returns an instance of this
 * class.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class GlideRequestOptions extends h_2 implements Cloneable {

    @Override
    public GlideRequestOptions G() {
        // G returns this after calling the parent, instead of casting the parent's result.
        super.G();
        return this;
    }

    @Override
    public GlideRequestOptions H() {
        return (GlideRequestOptions) super.H();
    }

    @Override
    public GlideRequestOptions I() {
        return (GlideRequestOptions) super.I();
    }

    @Override
    public GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public GlideRequestOptions b(boolean diskCacheable) {
        return (GlideRequestOptions) super.b(diskCacheable);
    }

    @Override
    public GlideRequestOptions c(int errorId) {
        return (GlideRequestOptions) super.c(errorId);
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    // sizeOverride forwards to the single-int b overload, not to the two-argument a(width,
    // height).
    public GlideRequestOptions sizeOverride(int size) {
        return (GlideRequestOptions) super.b(size);
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions a(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions a(@NonNull j_2 strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public GlideRequestOptions a(@NonNull e.f.a.j_2 priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    public GlideRequestOptions a(@DrawableRes int resId) {
        return (GlideRequestOptions) super.a(resId);
    }

    @Override
    public GlideRequestOptions a(boolean skip) {
        return (GlideRequestOptions) super.a(skip);
    }

    @Override
    public GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    public GlideRequestOptions a(@NonNull g_2 logic) {
        return (GlideRequestOptions) super.a(logic);
    }

    @Override
    public <Y> GlideRequestOptions a(@NonNull com.bumptech.glide.load.h_2<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public GlideRequestOptions a(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.a(resourceClass);
    }

    @Override
    public GlideRequestOptions a(@NonNull com.bumptech.glide.load.b format) {
        return (GlideRequestOptions) super.a(format);
    }

    @Override
    public GlideRequestOptions a(@NonNull k_2 strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public GlideRequestOptions a(@NonNull l_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    public GlideRequestOptions a(@NonNull e.f.a.t.a<?> other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
