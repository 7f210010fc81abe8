/*
 * Immutable description of a tapped gallery image, built only through the nested Builder because
 * the constructor is private. The Builder collects values through chained setters, and build()
 * copies them once in init, so later changes to the Builder do not affect events already built.
 */
package com.brivirel.coloring_book.ui.gallery

import com.brivirel.coloring_book.ui.common.Marker

class ImageClickEvent private constructor(builder: Builder) :
    Marker {
    val categoryTitle: String
    val imageId: String
    val rewardedType: Int
    val isUnlocked: Boolean
    val isImageLoaded: Boolean
    val isModified: Boolean

    class Builder {
        /**
         * Unset fields default to empty strings, 0 and false, so an event built without setters
         * still has non-null values.
         */
        private var categoryTitle = ""
        private var imageId = ""
        private var rewardedType: Int = 0
        private var isUnlocked = false
        private var isImageLoaded = false
        private var isModified = false

        fun setCategoryTitle(value: String): Builder {
            categoryTitle = value
            return this
        }

        fun setImageId(value: String): Builder {
            imageId = value
            return this
        }

        fun setUnlocked(unlocked: Boolean): Builder {
            isUnlocked = unlocked
            return this
        }

        fun setRewardedType(type: Int): Builder {
            rewardedType = type
            return this
        }

        fun setImageLoaded(imageLoaded: Boolean): Builder {
            isImageLoaded = imageLoaded
            return this
        }

        fun setModified(modified: Boolean): Builder {
            isModified = modified
            return this
        }

        /**
         * These getters exist for the event's init block, which reads the Builder through them.
         */
        fun getCategoryTitle(): String {
            return categoryTitle
        }
        fun getImageId(): String {
            return imageId
        }
        fun getRewardedType(): Int {
            return rewardedType
        }
        fun isUnlocked(): Boolean {
            return isUnlocked
        }
        fun isImageLoaded(): Boolean {
            return isImageLoaded
        }
        fun isModified(): Boolean {
            return isModified
        }

        /**
         * Each call makes a new event from the current values, so one Builder can produce several
         * events.
         */
        fun build(): ImageClickEvent {
            return ImageClickEvent(this)
        }
    }

    init {
        categoryTitle = builder.getCategoryTitle()
        imageId = builder.getImageId()
        rewardedType = builder.getRewardedType()
        isUnlocked = builder.isUnlocked()
        isImageLoaded = builder.isImageLoaded()
        isModified = builder.isModified()
    }
}
