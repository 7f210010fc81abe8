/*
 * One sample dot for a tool's preview: x and y multipliers, the tool to draw it with and its
 * colour.
 */
package com.brivirel.coloring_book.edit.coloring_tools.models

data class DotForExample(
    val xMultiplier: Float,
    val yMultiplier: Float,
    val toolId: Int,
    val color: Int
)
