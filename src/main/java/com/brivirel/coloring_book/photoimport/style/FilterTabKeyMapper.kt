package com.brivirel.coloring_book.photoimport.style

import g.a.g0.k_2

/**
 * Tab 0 maps to the modify key, and every other tab to the styles key.
 */
internal object FilterTabKeyMapper : k_2<Int, String> {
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
