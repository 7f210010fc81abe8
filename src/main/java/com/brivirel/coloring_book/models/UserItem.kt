/*
 * Common type for the user entries that a users page holds.
 */
package com.brivirel.coloring_book.models

import com.brivirel.coloring_book.paging.PageItem

interface UserItem : PageItem
