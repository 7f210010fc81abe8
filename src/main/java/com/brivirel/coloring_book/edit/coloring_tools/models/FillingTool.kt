/*
 * Tool that fills regions, adding sample dots for its example preview to the base tool. It is open
 * so FillingTextureTool can extend it, and it always passes false as the alpha seek bar flag.
 */
package com.brivirel.coloring_book.edit.coloring_tools.models

open class FillingTool(
    toolId: Int,
    name: Int,
    line_icon: Int,
    example_texture: Int,
    has_opacity: Boolean,
    has_line_width: Boolean,
    has_angle: Boolean,
    image_tutorial: String,
    val dotsForExample: Array<DotForExample>
) : ColoringTool(toolId,
                 name,
                 line_icon,
                 example_texture,
                 has_opacity,
                 has_line_width,
                 has_angle,
                 image_tutorial,
                 false)
