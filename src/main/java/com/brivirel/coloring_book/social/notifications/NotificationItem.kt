/*
 * Common type for notification list entries, such as section and activity models.
 */
package com.brivirel.coloring_book.social.notifications

import com.brivirel.coloring_book.paging.PageItem

interface NotificationItem : PageItem
