/*
 * Shows the sounds screen as a popup window sized to a share of the display, with the banner and
 * orientation changes turned off and dialog mode on through the base class hooks.
 */
package com.brivirel.coloring_book.ui.sound

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brivirel.mandala.coloring.book.R

class SoundsPopupActivity : SoundsActivity() {

    private val popupWidth by lazy {resources.getInteger(R.integer.popup_width)}
    private val popupHeight by lazy {resources.getInteger(R.integer.popup_height)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val displayMetrics = resources.displayMetrics
        // The resource integers are tenths of the screen, so a popup_width of 8 on a
        // 1080-pixel-wide display gives 1080 * 8 / 10 = 864 pixels.
        window.setLayout(displayMetrics.widthPixels * popupWidth / 10,
                displayMetrics.heightPixels * popupHeight / 10)
    }

    override fun isBannerEnabled(): Boolean {
        return false
    }

    override fun isDialogActivity(): Boolean {
        return true
    }

    override fun isChangingOrientationEnabled(): Boolean {
        return false
    }

    companion object {


        /**
         * Uses the same extra as SoundsActivity, so the inherited onCreate reads it the same way.
         */
        fun createIntent(context: Context, from: Boolean) = Intent(context, SoundsPopupActivity::class.java).apply {
            putExtra(SoundsActivity.EXTRA_FROM, from)
        }
    }
}
