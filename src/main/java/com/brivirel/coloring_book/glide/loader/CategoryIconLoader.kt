/*
 * Builds a Glide load for a category icon that first tries a bundled drawable found by name and
 * then falls back to the category's active icon URL. buildLoadData gets an Int loader and a String
 * loader from the shared multi-model factory and builds load data from each. It then hands both
 * fetchers to FallbackStreamFetcher with the drawable first. The cache key is the icon URL alone,
 * so a drawable result and a URL result are stored under the same key.
 */
package com.brivirel.coloring_book.glide.loader

import android.content.Context
import android.content.res.Resources
import com.brivirel.coloring_book.data.model.content.Category
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

class CategoryIconLoader(
    private val multiFactory: MultiModelLoaderFactory,
    private val context: Context,
    private val resources: Resources
) : ModelLoader<Category, InputStream> {

    override fun buildLoadData(
        category: Category,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // The name is the title lowercased with spaces removed, so "Animal Friends" gives
        // ic_category_animalfriends; getIdentifier returns 0 when no such drawable exists.
        val sourceResId = resources.getIdentifier(
            "ic_category_" + category.title.lowercase().replace(" ", ""),
            "drawable",
            context.packageName
        )
        val resourceLoader = multiFactory.build(Int::class.java, InputStream::class.java)
        val resourceData = resourceLoader.buildLoadData(sourceResId, width, height, options)
        val urlLoader = multiFactory.build(String::class.java, InputStream::class.java)
        val urlData = urlLoader.buildLoadData(category.iconActive, width, height, options)
        return ModelLoader.LoadData(
            ObjectKey(category.iconActive),
            FallbackStreamFetcher(
                resourceData?.fetcher,
                urlData?.fetcher
            )
        )
    }

    /**
     * Every category is accepted, so this loader serves each Category model it is registered for.
     */
    override fun handles(category: Category): Boolean {
        return true
    }

    class Factory(
        private val context: Context,
        private val resources: Resources
    ) : ModelLoaderFactory<Category, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Category, InputStream> {
            return CategoryIconLoader(multiFactory, context, resources)
        }

        override fun teardown() {}
    }
}
