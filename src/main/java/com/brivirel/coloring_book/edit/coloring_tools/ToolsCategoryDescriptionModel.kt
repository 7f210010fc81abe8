/*
 * Pairs a category number with the name the tools adapter shows, upper-cased, as a header.
 */
package com.brivirel.coloring_book.edit.coloring_tools

data class ToolsCategoryDescriptionModel(
    val number: Int,
    val name: String
)
