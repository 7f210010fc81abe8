/*
 * Wraps a Texture with a resource loader and exposes its id, resource name and a string resource
 * id for its title. Equality and hashing go by the wrapped Texture alone, so the loader never
 * affects comparisons or diffing.
 */
package com.brivirel.coloring_book.edit.texture

import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.data.model.content.Texture
import com.brivirel.coloring_book.image.loader.ResourceLoader

class TextureModel(
    private val texture: Texture,
    private val bundledContent: ResourceLoader) {

    companion object {
        val EMPTY =
            TextureModel(Texture.EMPTY_TEXTURE,
                Injection.get().provideResourceLoader())
    }

    val id: String
        get() = texture.id

    val resourceId: String
        get() = texture.resource

    /**
     * Resolved through the loader on every read; the view holder treats 0 as no string found.
     */
    val titleId: Int
        get() = bundledContent.getStringId(texture.getTitle())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextureModel) return false

        return texture == other.texture
    }

    override fun hashCode(): Int {
        return texture.hashCode()
    }

    fun isFree(): Boolean {
        return texture.isFree()
    }

}
