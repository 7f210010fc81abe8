/*
 * Sets up Glide for the whole app: every request decodes to ARGB_8888 and never uses hardware
 * bitmaps, URL fetches optionally go through an OkHttp client with a network interceptor, and
 * Category, Image, Media and Reference objects get loaders that turn them into InputStreams. The
 * fields are read from the ColoringBookComponent singleton when Glide creates the module, so that
 * component must be ready before the first Glide call. Glide applies the options first and then
 * registers the components.
 */
package com.brivirel.coloring_book.image.loader

import android.content.Context
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.data.model.content.Category
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.Reference
import com.brivirel.coloring_book.glide.loader.CategoryIconLoader
import com.brivirel.coloring_book.glide.loader.ImageLoader
import com.brivirel.coloring_book.glide.loader.MediaLoader
import com.brivirel.coloring_book.glide.loader.ReferenceLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import okhttp3.OkHttpClient
import java.io.InputStream

class ColoringBookGlideModule : AppGlideModule() {

    /**
     * These are resolved once, when the module is constructed, and then reused by the Image loader
     * factory and the OkHttp setup.
     */
    private val imageFiles = ColoringBookComponent.getInstance().createPageStorage()
    private val expansionStockProvider = ColoringBookComponent.getInstance().createTextureFileResolver()
    private val expansionAvatarProvider = ColoringBookComponent.getInstance().createFileResolver()
    private val stethoInitializer = ColoringBookComponent.getInstance().networkModule

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Disallowing hardware bitmaps keeps the decoded pixels in ordinary memory, so they can be
        // read back or drawn into a software Canvas.
        builder.setDefaultRequestOptions(RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .disallowHardwareConfig())
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // URLs go through OkHttp only when a network interceptor is provided
        val networkInterceptor = stethoInitializer.getHttpClient()
        // When this is null, Glide keeps its built-in URL loader.
        if (networkInterceptor != null) {
            val client = OkHttpClient.Builder()
                    .addNetworkInterceptor(networkInterceptor)
                    .build()
            // replace, not append, so this client takes over every GlideUrl to InputStream load
            // instead of competing with the default loader.
            registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
        }

        val resources = context.resources
        // append adds each model type after Glide's built-in loaders, and each type has exactly
        // one factory here.
        registry.append(Category::class.java, InputStream::class.java, CategoryIconLoader.Factory(context, resources))
        registry.append(Image::class.java, InputStream::class.java, ImageLoader.Factory(imageFiles, expansionStockProvider, expansionAvatarProvider))
        registry.append(Media::class.java, InputStream::class.java, MediaLoader.Factory())
        registry.append(Reference::class.java, InputStream::class.java, ReferenceLoader.Factory())
    }

    /**
     * Returning false skips scanning the manifest for legacy GlideModule entries.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
