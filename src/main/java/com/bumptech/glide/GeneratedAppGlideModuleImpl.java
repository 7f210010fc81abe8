/*
 * Passes Glide's module hooks on to ColoringBookGlideModule. The constructor creates one instance,
 * and applying options, registering components and the manifest parsing answer are all delegated
 * to it. No library module class is excluded, and request managers come from
 * GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivirel.coloring_book.image.loader.ColoringBookGlideModule;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's AppGlideModule: Glide loads this class
 * by name, applies ColoringBookGlideModule through it and makes GlideRequestManager its request
 * managers.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final ColoringBookGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // One module instance serves all three delegated calls below.
        appGlideModule = new ColoringBookGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // The app module's answer decides whether Glide also reads modules declared in the
        // manifest.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no module class is excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new factory is returned on each call; it builds GlideRequestManager instances.
        return new GeneratedRequestManagerFactory();
    }
}
