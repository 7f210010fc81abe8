/*
 * Tool that draws strokes, always passing true as the base class's drawing flag. It adds the
 * selectable line widths, an opacity value and a texture name, and passes has_opacity on as the
 * alpha seek bar flag.
 */
package com.brivirel.coloring_book.edit.coloring_tools.models

class DrawingTool(
    toolId: Int,
    name: Int,
    line_icon: Int,
    example_texture: Int,
    has_opacity: Boolean,
    opacityValue: Float,
    has_line_width: Boolean,
    has_angle: Boolean,
    line_width_values: FloatArray,
    has_hint: Boolean,
    tool_texture_id: String,
    image_tutorial: String
) : ColoringTool(toolId, name, line_icon, example_texture, true, has_line_width, has_angle, image_tutorial, has_opacity) {
    val widthArray: FloatArray = line_width_values
    val transparency: Float = opacityValue
    val textureName: String = tool_texture_id
}
