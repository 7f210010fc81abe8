/*
 * Holds a comment id with its own-comment and reportable flags.
 */
package com.brivirel.coloring_book.comments

class CommentData(val ownComment: Boolean, val reportable: Boolean, val commentId: String)
