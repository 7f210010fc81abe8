/*
 * Click payload that carries the id of a tapped comment as a Marker.
 */
package com.brivirel.coloring_book.comments

import com.brivirel.coloring_book.ui.common.Marker

data class CommentClickModel(val commentId: String) : Marker
