package com.brivirel.coloring_book.ui.activity

import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.ui.common.Marker

/**
 * A data holder with the clicked media (painting).
 */
data class NotificationMediaClickModel(val media: Media?) : Marker
