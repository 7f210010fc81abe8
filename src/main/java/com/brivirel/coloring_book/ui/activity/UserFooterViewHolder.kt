package com.brivirel.coloring_book.ui.activity

import android.view.View
import com.brivirel.coloring_book.social.notifications.NotificationItem
import com.brivirel.coloring_book.ui.common.Marker

/**
 * ViewHolder with the loading indicator item (users).
 */
class UserFooterViewHolder(view: View) : BaseNotificationViewHolder<NotificationItem, Marker>(view)
