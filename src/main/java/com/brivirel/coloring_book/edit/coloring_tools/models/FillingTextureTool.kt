/*
 * Filling tool that also names a texture file for the fill. Every other argument, including the
 * sample dots for its preview, is passed straight through to FillingTool.
 */
package com.brivirel.coloring_book.edit.coloring_tools.models

class FillingTextureTool(
        toolId: Int,
        name: Int,
        line_icon: Int,
        example_texture: Int,
        has_opacity: Boolean,
        has_line_width: Boolean,
        has_angle: Boolean,
        image_tutorial: String,
        texture_file: String,
        dotsForExample: Array<DotForExample>
) : FillingTool(
    toolId,
    name,
    line_icon,
    example_texture,
    has_opacity,
    has_line_width,
    has_angle,
    image_tutorial,
    dotsForExample) {
    val fillTextureName: String = texture_file
}
