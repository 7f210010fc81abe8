package com.brivirel.coloring_book.unlock

/**
 * Features an unlock can target; each maps to one message and one unlock action.
 */
enum class UnlockFeature {
    IMAGE,
    CREATE_PALETTE,
    WATERMARK,
    PALETTE,
    RELAXING_SOUND,
    FILTER_SHARE,
    FILTER_IMPORT,
    TOOL,
    TEXTURE,
    CREATE_MANDALA,
    RECOLOR,
    MAGIC_PHOTO
}
