/*
 * Binds a category name into the tools_category_name TextView of a ToolsDrawerViewHolder row.
 */
package com.brivirel.coloring_book.edit.coloring_tools

import android.view.View
import android.widget.TextView
import com.brivirel.coloring_book.ViewIds

class CategoryViewHolder(private val view: View) : ToolsDrawerViewHolder(view) {

    fun bind(name: String) {
        view.findViewById<TextView>(ViewIds.tools_category_name).text = name
    }
}
