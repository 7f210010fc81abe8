package com.brivirel.coloring_book.holiday_event

import android.widget.ImageView

/**
 * A place on the holiday map that shows its hidden picture until the step passes its own.
 */
class HolidayDecoration(val hiddenRes: Int, val res: Int, val view: ImageView, val step: Int)
