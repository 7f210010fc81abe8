/*
 * Marker for comment list entries so they can fill pages.
 */
package com.brivirel.coloring_book.social.comment

import com.brivirel.coloring_book.paging.PageItem

interface CommentItem : PageItem
