/*
 * Handles redo clicks by calling the view model's redo with a callback that applies each revision
 * via applyDrawingRevision, passing false where UndoClickListener passes true.
 */
package com.brivirel.coloring_book.edit

import android.view.View
import com.brivirel.coloring_book.image_history.DrawingRevision
import java.nio.ByteBuffer

/** Apply an action for the button redo. */
internal class RedoClickListener(private val activity: ColoringActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.viewModel.redo(object : Colorizer.DrawingHistoryCallback {
            override fun applyRevision(revision: DrawingRevision): ByteBuffer? {
                return activity.applyDrawingRevision(revision, false)
            }
        })
    }
}
