package com.brivirel.coloring_book.holiday_event

import android.widget.ImageView

/**
 * An egg on the holiday map: its view, the picture it opens for coloring, and the popup's text and
 * button label for its step.
 */
class HolidayEgg(val view: ImageView, val artworkId: String, val textId: Int, val buttonTextId: Int)
