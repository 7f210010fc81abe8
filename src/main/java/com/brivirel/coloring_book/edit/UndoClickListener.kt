/*
 * Handles undo clicks by calling the view model's undo with a callback that applies each revision
 * via applyDrawingRevision, passing true where RedoClickListener passes false, and returning its
 * ByteBuffer unchanged.
 */
package com.brivirel.coloring_book.edit

import android.view.View
import com.brivirel.coloring_book.image_history.DrawingRevision
import java.nio.ByteBuffer

/** Apply an action for the button undo. */
internal class UndoClickListener(private val activity: ColoringActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.viewModel.undo(object : Colorizer.DrawingHistoryCallback {
            override fun applyRevision(revision: DrawingRevision): ByteBuffer? {
                return activity.applyDrawingRevision(revision, true)
            }
        })
    }
}
