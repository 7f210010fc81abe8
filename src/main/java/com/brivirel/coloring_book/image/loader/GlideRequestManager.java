package com.brivirel.coloring_book.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import e.f.a.m_2;
import e.f.a.q.h_2;

import java.io.File;

/**
 * Request manager whose load entry points are typed to return GlideRequestBuilder.
 */
public class GlideRequestManager extends m_2 {
    public GlideRequestManager(@NonNull e.f.a.e_2 glide, @NonNull h_2 lifecycle, @NonNull e.f.a.q.m_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>)super.b();
    }

    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> c() {
        return (GlideRequestBuilder<Drawable>)super.c();
    }

    @NonNull
    @Override
    public GlideRequestBuilder<File> d() {
        return (GlideRequestBuilder<File>)super.d();
    }

    @NonNull
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Builds GlideRequestBuilder directly, passing the inherited a and b together with this
        // manager.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> a(String string) {
        return (GlideRequestBuilder<Drawable>)super.a(string);
    }

    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> a(@Nullable Integer integer) {
        return (GlideRequestBuilder<Drawable>)super.a(integer);
    }

    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> a(Object model) {
        return (GlideRequestBuilder<Drawable>)super.a(model);
    }

    @Override
    protected void a(@NonNull e.f.a.t.h_2 toSet) {
        // Options that are not already GlideRequestOptions go into a fresh GlideRequestOptions
        // first, so the parent always receives the subclass type.
        if (toSet instanceof GlideRequestOptions) {
            super.a(toSet);
        } else {
            super.a(new GlideRequestOptions().a(toSet));
        }
    }

}
