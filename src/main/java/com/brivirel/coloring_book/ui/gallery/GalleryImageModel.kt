/*
 * Pairs an image id with its Category and exposes the category title. Equality and hashing use
 * both values, so two models with the same id but different categories are not equal.
 */
package com.brivirel.coloring_book.ui.gallery

import com.brivirel.coloring_book.data.model.content.Category
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel

class GalleryImageModel(val id: String, private val category: Category) :
    AdsAwareViewModel(),
    GalleryItem {
    val categoryTitle: String
        get() {
            return category.title
        }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is GalleryImageModel) {
            return false
        }
        val that: GalleryImageModel = obj
        return id == that.id && category == that.category
    }

    override fun hashCode(): Int {
        val hash: Int = id.hashCode()
        // Example: an id hashing to 2 and a category hashing to 5 give 31 * 2 + 5 = 67.
        return 31 * hash + category.hashCode()
    }

    override fun toString(): String {
        return "GalleryImageModel(id=$id, category=$category)"
    }
}
