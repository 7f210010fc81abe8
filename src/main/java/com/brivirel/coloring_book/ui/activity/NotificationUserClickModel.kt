package com.brivirel.coloring_book.ui.activity

import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.ui.common.Marker

/**
 * A data holder with the clicked user (painting author).
 */
data class NotificationUserClickModel(val user: User?) : Marker
