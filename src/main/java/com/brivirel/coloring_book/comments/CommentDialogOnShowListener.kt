/*
 * When the dialog is shown, enables and colors its delete (positive) and report (negative) buttons
 * from the flags on the owning CommentDialogFragment. A button that getButton does not return is
 * skipped.
 */
package com.brivirel.coloring_book.comments

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import com.brivirel.mandala.coloring.book.R

internal class CommentDialogOnShowListener(private val dialog: AlertDialog,
                                           private val fragment: CommentDialogFragment) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface) {
        val accentColor = com.brivirel.mandala.coloring.book.R.color.color_accent

        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
            isEnabled = fragment.deleteEnabled
            setTextColor(ContextCompat.getColor(dialog.context, if (fragment.deleteEnabled) accentColor else R.color.gray_progress))

        }

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.apply {
            // The report flag has the inverse sense of deleteEnabled: reportDisabled=true disables
            // the button and grays it, and false keeps it enabled in the accent color.
            isEnabled = fragment.reportDisabled.not()
            setTextColor(ContextCompat.getColor(dialog.context, if (fragment.reportDisabled) R.color.gray_progress else accentColor))

        }


    }
}
