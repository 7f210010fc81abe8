/*
 * A TextView that, 100 ms after construction, replaces its text with the login warning string and
 * colors the part between the first and the last '#'. The markers become spaces. If the span
 * cannot be set, the plain text is shown.
 */
package com.brivirel.coloring_book.ui.login

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import com.brivirel.mandala.coloring.book.R
import timber.log.Timber

class WarningTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        TextView(context, attrs, defStyleAttr) {

    init {
        // The update is posted with a delay, so it overwrites any text set from XML or by code
        // before it runs.
        postDelayed({
            // The highlighted part of the warning is enclosed in '#' markers
            val text = resources.getString(R.string.login_warning_description)
            val length = text.length
            var start = -1
            var end = -1
            for (i in 0 until length) {
                if (text[i] == '#') {
                    start = i
                    break
                }
            }

            for (i in text.length - 1 downTo 0) {
                if (text[i] == '#') {
                    end = i
                    break
                }
            }
            // Each '#' becomes a space instead of being removed, so start and end still index the
            // same characters. For "Log #now#", start is 4 and end is 8, and the span covers the
            // space plus "now" at 4 to 7.
            val result = text.replace('#', ' ')

            val spannableString = SpannableString(result)

            // With no '#' both indices stay -1 and setSpan throws. With a single '#', start equals
            // end, which gives an empty span.
            try {
                spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ff5853")), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
                Timber.w(e)
                // Clears any spans before falling back to the plain string.
                val objectsToRemoveArray = spannableString.getSpans(0, spannableString.length, Any::class.java)
                for (objectToRemove in objectsToRemoveArray) {
                    spannableString.removeSpan(objectToRemove)
                }

                setText(result)
            }

            // This also runs after the fallback. By then no spans remain, so the plain text stays
            // visible.
            setText(spannableString)

        }, 100)
    }
}
