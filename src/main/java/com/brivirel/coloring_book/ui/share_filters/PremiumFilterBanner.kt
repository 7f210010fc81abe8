/*
 * A banner view that inflates the premium layout into itself and raises its elevation by 4 dp.
 * setFilter fills the title with a filter name, and one click listener serves both the banner and
 * its button.
 */
package com.brivirel.coloring_book.ui.share_filters

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.k.util.DimensionUtils
import com.brivirel.mandala.coloring.book.R

class PremiumFilterBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.layout_premium_banner, this)
        elevation = DimensionUtils.dpToPx(4)
    }

    fun setFilter(filterName: String) {
        // premium_filter_title must contain a format placeholder, or filterName will not appear.
        findViewById<TextView>(ViewIds.tv_filter).text = String.format(resources.getString(R.string.premium_filter_title), filterName)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The same listener also goes on btn_premium, because the button takes its own clicks and
        // would otherwise not trigger it.
        super.setOnClickListener(l)
        findViewById<Button>(ViewIds.btn_premium).setOnClickListener(l)
    }
}
