/*
 * Inputs for CommentDialogFragment.newInstance: the delete and report callbacks, and which buttons
 * are usable.
 */
package com.brivirel.coloring_book.comments

class CommentDialogData(val deleteEnabled: Boolean,
                        val reportDisabled: Boolean,
                        val actionDelete: () -> Boolean,
                        val actionReport: () -> Boolean)
