package com.brivirel.coloring_book.core.util

import android.content.res.AssetManager
import android.graphics.Typeface
import android.widget.TextView

/**
 * Sets the text view's typeface to the font file at the given path of the assets.
 */
fun setFontFromAssets(textView: TextView, assets: AssetManager, path: String) {
    textView.typeface = Typeface.createFromAsset(assets, path)
}
