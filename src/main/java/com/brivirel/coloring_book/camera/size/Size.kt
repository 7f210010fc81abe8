/*
 * Immutable width and height pair with value equality, used by the size comparator.
 */
package com.brivirel.coloring_book.camera.size

data class Size(val width: Int, val height: Int)
