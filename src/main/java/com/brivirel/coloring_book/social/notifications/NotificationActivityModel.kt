/*
 * Turns a stored notification, with its optional user and media, into display values for a
 * notification entry. A missing user yields empty strings for avatar path, name and id, and null
 * text also becomes empty, while thumbnailPath stays null when there is no media.
 */
package com.brivirel.coloring_book.social.notifications

import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.Notification
import com.brivirel.coloring_book.data.model.social.local.User

data class NotificationActivityModel(
    private val notification: Notification,
    val user: User?,
    val media: Media?
) : NotificationItem {
    val userAvatarPath get() = user?.avatarPath ?: ""
    // The notification time is stored in seconds
    val createdAtMillis get() = notification.createdTime * 1000L
    val mediaId get() = notification.mediaId
    val thumbnailPath get() = media?.thumbnailPath
    val userName get() = user?.name ?: ""
    val text get() = notification.text ?: ""
    val target get() = notification.target
    val userId get() = user?.userId ?: ""
}
