/*
 * A notification list entry that carries only an optional text.
 */
package com.brivirel.coloring_book.social.notifications

data class NotificationSectionModel(val text: String?) : NotificationItem
