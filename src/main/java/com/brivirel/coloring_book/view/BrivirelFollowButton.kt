/*
 * Reuses ProfileFollowButton unchanged except that the background resource it reports for the
 * following state points at this app's own drawable.
 */
package com.brivirel.coloring_book.view

import android.content.Context
import android.util.AttributeSet
import com.brivirel.mandala.coloring.book.R

class BrivirelFollowButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProfileFollowButton(context, attrs, defStyleAttr) {

    /**
     * Returns the drawable resource id, not a drawable.
     */
    override fun getBackgroundFollowing(): Int = R.drawable.bg_button_brivirel_follow
}
