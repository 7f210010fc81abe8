package com.brivirel.coloring_book.ui.share_filters

/** Pages of the share filters pager and their positions */
enum class ShareFilterTab(val position: Int) {

    FILTERS(0), VIGNETTE(1);

    companion object {

        /** Maps the tab position into the enum case */
        fun fromPosition(position: Int): ShareFilterTab? {
            // Positions outside 0..1 match no case and give null.
            for (type in ShareFilterTab.values()) {
                if (type.position == position) {
                    return type
                }
            }
            return null
        }
    }
}
