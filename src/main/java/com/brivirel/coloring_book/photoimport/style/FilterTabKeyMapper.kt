/*
 * Maps a tab index to a feature key: tab 0 gives MODIFY_KEY, and every other index, negatives
 * included, gives STYLE_KEY.
 */
package com.brivirel.coloring_book.photoimport.style

import io.reactivex.functions.Function

internal object FilterTabKeyMapper : Function<Int, String> {
    override fun apply(tab: Int): String {
        return if (tab == 0) {
            MODIFY_KEY
        } else {
            STYLE_KEY
        }
    }

    const val MODIFY_KEY = "filter_modify"
    const val STYLE_KEY = "filter_styles"
}
