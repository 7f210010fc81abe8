/*
 * Inflates each share filter page from the layout resource its subclass supplies through
 * layoutResId, with attachToRoot false so the fragment manager attaches the view itself.
 */
package com.brivirel.coloring_book.ui.share_filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivirel.coloring_book.ui.common.BaseFragment

abstract class ShareFilterFragment<V : ShareFilterBaseViewModel> : BaseFragment<V>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layoutResId, container, false)
    }

    abstract val layoutResId: Int
}
