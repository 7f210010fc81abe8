/*
 * A marker that carries a promo's premium source string, empty by default.
 */
package com.brivirel.coloring_book.ui.common

class PromoItem(val source: String = ""): Marker {
}
