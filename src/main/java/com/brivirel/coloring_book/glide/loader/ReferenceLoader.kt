/*
 * Loads the image behind a Reference from a URL chosen by its type, through Glide's String loader
 * with no local primary source.
 */
package com.brivirel.coloring_book.glide.loader

import com.brivirel.coloring_book.data.model.social.local.Reference
import com.brivirel.coloring_book.cache.ArtworkKey
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class ReferenceLoader(private val multiFactory: MultiModelLoaderFactory) : ModelLoader<Reference, InputStream> {

    override fun buildLoadData(
        reference: Reference,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // "brivirel" uses mediaPath, "imported" and "mandala" use sourceUrl. Unknown types or a
        // missing item give an empty URL.
        val url = when (reference.type) {
            "brivirel" -> reference.item?.mediaPath
            "imported", "mandala" -> reference.item?.sourceUrl
            else -> null
        } ?: ""
        // The empty URL from an unknown type or missing item is still passed to the URL loader
        // rather than skipped.
        val urlLoader = multiFactory.build(String::class.java, InputStream::class.java)
        val urlData = urlLoader.buildLoadData(url, width, height, options)
        // The key pairs the URL with the current time, so its value differs on each call even for
        // the same URL.
        return ModelLoader.LoadData(
            ArtworkKey(url, System.currentTimeMillis()),
            FallbackStreamFetcher(null, urlData?.fetcher)
        )
    }

    /**
     * Every Reference is accepted whatever its type, including types that map to an empty URL.
     */
    override fun handles(reference: Reference): Boolean {
        return true
    }

    class Factory : ModelLoaderFactory<Reference, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Reference, InputStream> {
            return ReferenceLoader(multiFactory)
        }

        override fun teardown() {}
    }
}
