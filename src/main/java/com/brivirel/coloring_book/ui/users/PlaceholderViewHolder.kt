/*
 * A row with no model data of its own; its only behavior is the base click wiring.
 */
package com.brivirel.coloring_book.ui.users

import android.view.View
import com.brivirel.coloring_book.ui.common.Marker

class PlaceholderViewHolder(
    view: View
) : BaseUserViewHolder<Any, Marker>(view)
