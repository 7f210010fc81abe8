/*
 * Common base type, so the tools adapter can return both category and tool row holders.
 */
package com.brivirel.coloring_book.edit.coloring_tools

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ToolsDrawerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
