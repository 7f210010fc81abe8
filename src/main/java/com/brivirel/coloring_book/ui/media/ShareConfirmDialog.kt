/*
 * Shows a confirmation dialog with a given message. The positive button runs the supplied send
 * action and then closes the dialog, while the neutral button only closes it.
 */
package com.brivirel.coloring_book.ui.media

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.brivirel.mandala.coloring.book.R

class ShareConfirmDialog : DialogFragment() {

    companion object Companion {
        fun newInstance(message: String, actionReport: () -> Boolean) =
            ShareConfirmDialog().apply {
                this.message = message
                this.actionSend = actionReport
            }
    }

    /**
     * Both properties must be set, as newInstance does, before onCreateDialog runs, or reading
     * them throws UninitializedPropertyAccessException.
     */
    lateinit var message: String
    lateinit var actionSend: () -> Boolean

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no attached activity, error(...) throws IllegalStateException instead of returning
        // a dialog.
        activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            return builder.setMessage(message)
                .setPositiveButton(R.string.btn_send) { _, _ ->
                    actionSend()
                    dismiss()
                }
                .setNeutralButton(R.string.action_cancel) { _, _ ->
                    dismiss()
                }
                .create().let {
                    return@let if (it != null) {
                        it
                    } else {
                        throw IllegalStateException("Activity cannot be null")
                    }
                }
        } ?: kotlin.run { error("Activity cannot be null") }
    }
}
