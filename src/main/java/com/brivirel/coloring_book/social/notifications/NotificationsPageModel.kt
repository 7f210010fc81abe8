/*
 * One page of notification items together with the keys of its previous and next pages.
 */
package com.brivirel.coloring_book.social.notifications

import com.brivirel.coloring_book.paging.Page

data class NotificationsPageModel(
    override val models: List<NotificationItem>,
    override val prevPage: String?,
    override val nextPage: String?
) : Page<NotificationItem>
