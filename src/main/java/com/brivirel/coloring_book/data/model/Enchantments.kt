/*
 * Mutable holder pairing optional texture and filter ids with a vignette amount that starts at
 * zero.
 */
package com.brivirel.coloring_book.data.model

class Enchantments {
    var textureId: String? = null
    var filterId: String? = null
    var vignette: Float = 0.toFloat()

    constructor() {}

    constructor(textureId: String?, filterId: String?, vignette: Float) {
        this.textureId = textureId
        this.filterId = filterId
        this.vignette = vignette
    }
}
