/*
 * Shows a title-less dialog with a title, a message and one positive button, and reports its
 * lifecycle to a Callback. Builder packs optional strings and resource ids into a Bundle,
 * newInstance attaches it as arguments, and onViewCreated reads them back, preferring a literal
 * string over its id. Events go through dispatchResult: shown at the end of onViewCreated, retry
 * on button click, and dismissed from onDestroyView. The receiver is the explicitly set callback,
 * otherwise the hosting activity, otherwise the parent fragment, whichever first implements
 * Callback.
 */
package com.brivirel.coloring_book.ui.blocking

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.brivirel.coloring_book.ViewIds
import com.brivirel.mandala.coloring.book.R

/**
 * Dialog screen to notify user about splash initialization error.
 */
class SplashErrorDialogFragment : DialogFragment() {

    /**
     * Each method receives the dialog and its fragment tag, so one host can tell several dialogs
     * apart.
     */
    interface Callback {
        fun onRetryClicked(dialog: SplashErrorDialogFragment, tag: String)
        fun onDismissed(dialog: SplashErrorDialogFragment, tag: String)
        fun onShown(dialog: SplashErrorDialogFragment, tag: String)
    }

    /**
     * Builder to create dialog allowing specify resources.
     */
    class Builder {

        /**
         * Zero marks an unset resource id; build skips it and resolveText treats it as absent.
         */
        private var titleId: Int = 0
        private var messageId: Int = 0
        /**
         * Literal strings are stored alongside the ids, but only messageId has a setter, so title
         * and message stay null.
         */
        private var title: String? = null
        private var message: String? = null

        fun setMessageId(messageId: Int): Builder {
            this.messageId = messageId
            return this
        }

        /**
         * @return dialog parameters as [Bundle]
         */
        fun build(): Bundle {
            // Only values that are set get put, so missing keys read back as null strings or 0
            // ids. For example, setMessageId(R.string.something_went_wrong) yields a Bundle that
            // holds only messageId.
            return Bundle().apply {
                if (!TextUtils.isEmpty(title)) {
                    putString(KEY_TITLE, title)
                }
                if (titleId != 0) {
                    putInt(KEY_TITLE_ID, titleId)
                }
                if (!TextUtils.isEmpty(message)) {
                    putString(KEY_MESSAGE, message)
                }
                if (messageId != 0) {
                    putInt(KEY_MESSAGE_ID, messageId)
                }
            }
        }

    }

    /**
     * An explicit callback takes precedence over the activity or parent fragment and is cleared in
     * onDestroy.
     */
    private var callback: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE drops the window title; a theme of 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_splash_error, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }

    /**
     * Dismissed is reported whenever the view is torn down, which includes recreation as well as a
     * user dismissal.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dispatchResult(RESULT_DISMISS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
        // Without arguments there is nothing to show, so setup stops after dismiss().
        if (args == null) {
            dismiss()
            return
        }

        // Title or message may resolve to null, which leaves that TextView empty.
        val titleView = requireView().findViewById<TextView>(ViewIds.text_view_title)
        titleView.text = resolveText(args, KEY_TITLE, KEY_TITLE_ID)

        val messageView = requireView().findViewById<TextView>(ViewIds.text_view_message)
        messageView.text = resolveText(args, KEY_MESSAGE, KEY_MESSAGE_ID)

        val button = requireView().findViewById<Button>(ViewIds.button_positive)
        button.setOnClickListener {
            dispatchResult(BUTTON_POSITIVE)
            // Retry is always dispatched, but dismiss() runs only while the fragment is resumed.
            if (isResumed) {
                dismiss()
            }
        }

        // Shown is dispatched only after the views are filled, and never when the arguments are
        // missing.
        dispatchResult(RESULT_SHOW)
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Dispatches the given event to the callback.
     *
     * @param buttonId one of [BUTTON_POSITIVE], [RESULT_SHOW] or [RESULT_DISMISS]
     */
    private fun dispatchResult(buttonId: Int) {
        // Both lookups return the explicit callback first, so the parent fragment is consulted
        // only when no callback was set and the activity is not a Callback.
        val behavior = findCallbackInActivity() ?: findCallbackInParent()
        behavior ?: return
        when (buttonId) {
            // The tag is the one given when the dialog was shown, such as "error_message" from
            // SplashActivity.
            BUTTON_POSITIVE -> behavior.onRetryClicked(this, tag!!)
            RESULT_SHOW -> behavior.onShown(this, tag!!)
            RESULT_DISMISS -> behavior.onDismissed(this, tag!!)
        }
    }

    private fun findCallbackInActivity(): Callback? {
        if (callback != null) return callback
        return if (activity is Callback) {
            activity as Callback?
        } else null
    }

    private fun findCallbackInParent(): Callback? {
        if (callback != null) return callback
        return if (parentFragment is Callback) {
            parentFragment as Callback?
        } else null
    }

    /**
     * A non-empty string under textKey wins; otherwise the id under idKey is resolved, and 0 or a
     * missing key gives null. For example, arguments holding only messageId give a message from
     * resources and a null title.
     */
    private fun resolveText(args: Bundle, textKey: String, idKey: String): String? {
        var text: String? = args.getString(textKey)
        if (TextUtils.isEmpty(text)) {
            val textId = args.getInt(idKey)
            if (textId != 0) {
                text = requireContext().getString(textId)
            } else {
                text = null
            }
        }
        return text
    }

    companion object {

        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_TITLE_ID = "titleId"
        private const val KEY_MESSAGE_ID = "messageId"

        /**
         * Event codes for dispatchResult; only their being distinct matters.
         */
        private const val BUTTON_POSITIVE = 2
        private const val RESULT_SHOW = 0
        private const val RESULT_DISMISS = 1

        /**
         * Arguments are attached before the fragment is shown, so they are restored with the
         * fragment when it is recreated.
         */
        fun newInstance(args: Bundle): SplashErrorDialogFragment = SplashErrorDialogFragment().apply {
            arguments = args
        }
    }
}
