/*
 * Shows an alert dialog that offers delete, report and cancel for a comment. newInstance copies
 * the flags and callbacks from CommentDialogData. Only the two flags survive recreation, through
 * the saved instance Bundle; after recreation the callbacks are unset, so the button handlers
 * check isInitialized before calling them. CommentDialogOnShowListener reads the flags from this
 * fragment and applies them to the buttons when the dialog shows.
 */
package com.brivirel.coloring_book.comments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.brivirel.mandala.coloring.book.R

class CommentDialogFragment : DialogFragment() {

    /**
     * These actions must be set before the dialog is shown, normally through newInstance(). Reading an
     * unset lateinit throws.
     */
    lateinit var actionDelete: () -> Boolean
    lateinit var actionReport: () -> Boolean
    /**
     * Internal so CommentDialogOnShowListener can read these to enable and color the buttons.
     */
    internal var deleteEnabled = false
    internal var reportDisabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // The field's current value is the default, so a Bundle without the key leaves the
            // field unchanged.
            deleteEnabled = it.getBoolean(KEY_DELETE_ENABLED, deleteEnabled)
            reportDisabled = it.getBoolean(KEY_REPORT_DISABLED, reportDisabled)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_DELETE_ENABLED, deleteEnabled)
        outState.putBoolean(KEY_REPORT_DISABLED, reportDisabled)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity?.apply {
            AlertDialog.Builder(this)
            .setMessage(R.string.action_comment_message)
            .setPositiveButton(R.string.action_delete, { _, _ -> if (::actionDelete.isInitialized) actionDelete(); dismiss() })
            .setNegativeButton(R.string.action_report, { _, _ -> if (::actionReport.isInitialized) actionReport() })
            .setNeutralButton(R.string.action_cancel, { _, _ -> dismiss() }).create().apply {
                setOnShowListener(CommentDialogOnShowListener(this, this@CommentDialogFragment))
            }.also {
                return it
            }
        }
        // Reached only when no activity is attached; otherwise the return inside apply has already
        // left the function.
        throw IllegalStateException("Activity cannot be null")
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object CommentDialogCompanion {

        private const val KEY_DELETE_ENABLED = "deleteEnabled"
        private const val KEY_REPORT_DISABLED = "reportDisabled"

        fun newInstance(commentDialogData: CommentDialogData) = CommentDialogFragment().apply {
            reportDisabled = commentDialogData.reportDisabled
            deleteEnabled = commentDialogData.deleteEnabled
            actionDelete = commentDialogData.actionDelete
            actionReport = commentDialogData.actionReport
        }
    }
}
