/*
 * Abstract click item exposing a string id and a mutable loaded flag.
 */
package com.brivirel.coloring_book.ui.artworks

import com.brivirel.coloring_book.ui.common.Marker

abstract class ArtworkClickModel : Marker {

    abstract val id: String

    abstract var isLoaded: Boolean

}
