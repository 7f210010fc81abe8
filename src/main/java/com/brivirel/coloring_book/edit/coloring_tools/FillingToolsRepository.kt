/*
 * Builds the catalogue of area-fill tools. It holds ids 101 to 119, seven plain or gradient
 * FillingTool instances, and twelve FillingTextureTool instances that add a texture file name. The
 * ids begin at 101, so they do not overlap the drawing tool ids 0 to 14. Every tool receives its
 * own new array of seven sample dots from arrayOfDotsForExample. The dots share the same positions
 * and colours and are tagged with that tool's id. Property initializers run top to bottom, so the
 * DOT fields must stay declared above the tools that read them.
 */
package com.brivirel.coloring_book.edit.coloring_tools

import android.graphics.Color
import com.brivirel.coloring_book.edit.coloring_tools.models.DotForExample
import com.brivirel.coloring_book.edit.coloring_tools.models.FillingTextureTool
import com.brivirel.coloring_book.edit.coloring_tools.models.FillingTool
import com.brivirel.mandala.coloring.book.R

class FillingToolsRepository {

    companion object {
        /**
         * Nineteen consecutive ids from 101 to 119 match the nineteen tool properties below, one
         * id each. The light gradient ids 117 to 119 come after the texture ids rather than beside
         * their dark counterparts at 102 to 104.
         */
        const val FILL_TOOL_ID = 101
        const val DARK_RADIAL_GRADIENT_TOOL_ID = 102
        const val DARK_HORIZONTAL_GRADIENT_TOOL_ID = 103
        const val DARK_VERTICAL_GRADIENT_TOOL_ID = 104
        const val FILL_WOOD_TOOL_ID = 105
        const val FILL_STONE_TOOL_ID = 106
        const val FILL_TOYS_TOOL_ID = 107
        const val FILL_OIL_TOOL_ID = 108
        const val FILL_WATERCOLOR_TOOL_ID = 109
        const val FILL_PATTERN_1_TOOL_ID = 110
        const val FILL_TRIANGLES_TOOL_ID = 111
        const val FILL_METALLIC_TOOL_ID = 112
        const val FILL_LINES_TOOL_ID = 113
        const val FILL_HEARTS_TOOL_ID = 114
        const val FILL_DOTS_TOOL_ID = 115
        const val FILL_WATER_TOOL_ID = 116
        const val LIGHT_RADIAL_GRADIENT_TOOL_ID = 117
        const val LIGHT_HORIZONTAL_GRADIENT_TOOL_ID = 118
        const val LIGHT_VERTICAL_GRADIENT_TOOL_ID = 119
    }

    /**
     * These are the (x, y) positions shared by every tool's sample dots, with all coordinates
     * between 0.25 and 0.75. The seven points form a ring around roughly (0.53, 0.51): that is
     * 3.71/7 for x and 3.57/7 for y. The pairs are nearly mirrored, for example DOT_2 and DOT_4
     * share y 0.36, and DOT_1 and DOT_5 share y 0.57. Because they are instance fields that are
     * initialized in order, moving them below the tool properties would leave them null when
     * arrayOfDotsForExample reads them.
     */
    private val DOT_1 = Pair(0.32f, 0.57f)
    private val DOT_2 = Pair(0.36f, 0.36f)
    private val DOT_3 = Pair(0.53f, 0.25f)
    private val DOT_4 = Pair(0.71f, 0.36f)
    private val DOT_5 = Pair(0.75f, 0.57f)
    private val DOT_6 = Pair(0.67f, 0.73f)
    private val DOT_7 = Pair(0.37f, 0.73f)

    /**
     * Every fill tool in this class turns off opacity, line width and angle, uses the same
     * ic_editor_tool_fill icon and points to the default tutorial. Only the id, name, example and
     * sample-dot tag tell the plain tools apart.
     */
    val simpleFill = FillingTool(
        FILL_TOOL_ID,
        name = R.string.fill_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        dotsForExample = arrayOfDotsForExample(FILL_TOOL_ID)
    )

    /**
     * The dark gradients have ids 102 to 104 and carry no texture file. How radial, horizontal or
     * vertical filling happens is decided wherever these ids are read, not here.
     */
    val darkRadialGradient = FillingTool(
        DARK_RADIAL_GRADIENT_TOOL_ID,
        name = R.string.radial_gradient_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_grad_rad,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        dotsForExample = arrayOfDotsForExample(DARK_RADIAL_GRADIENT_TOOL_ID)
    )

    /**
     * The vertical gradient is declared before the horizontal one, while its id 104 is higher than
     * the horizontal id 103.
     */
    val darkVerticalGradient = FillingTool(
        DARK_VERTICAL_GRADIENT_TOOL_ID,
        name = R.string.vertical_gradient_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_grad_ver,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        dotsForExample = arrayOfDotsForExample(DARK_VERTICAL_GRADIENT_TOOL_ID)
    )

    val darkHorizontalGradient = FillingTool(
        DARK_HORIZONTAL_GRADIENT_TOOL_ID,
        name = R.string.horizontal_gradient_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_grad_hor,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        dotsForExample = arrayOfDotsForExample(DARK_HORIZONTAL_GRADIENT_TOOL_ID)
    )

    /**
     * The light radial, vertical and horizontal gradients mirror the dark ones. Only the id, name
     * string and example drawable differ.
     */
    val lightRadialGradient = FillingTool(
        LIGHT_RADIAL_GRADIENT_TOOL_ID,
        name = R.string.radial_light_gradient_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_grad_rad_light,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        dotsForExample = arrayOfDotsForExample(LIGHT_RADIAL_GRADIENT_TOOL_ID)
    )

    val lightVerticalGradient = FillingTool(
        LIGHT_VERTICAL_GRADIENT_TOOL_ID,
        name = R.string.vertical_light_gradient_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_grad_ver_light,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        dotsForExample = arrayOfDotsForExample(LIGHT_VERTICAL_GRADIENT_TOOL_ID)
    )

    val lightHorizontalGradient = FillingTool(
        LIGHT_HORIZONTAL_GRADIENT_TOOL_ID,
        name = R.string.horizontal_light_gradient_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_grad_hor_light,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        dotsForExample = arrayOfDotsForExample(LIGHT_HORIZONTAL_GRADIENT_TOOL_ID)
    )

    /**
     * The declared type is FillingTool while the object is a FillingTextureTool, so it must be a
     * subtype. Through this property only FillingTool members are visible, and reaching
     * texture_file needs a type check or cast.
     */
    val fillWood: FillingTool = FillingTextureTool(
        FILL_WOOD_TOOL_ID,
        name = R.string.fill_wood_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_wood,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_wood",
        dotsForExample = arrayOfDotsForExample(FILL_WOOD_TOOL_ID)
    )

    val fillStone: FillingTool = FillingTextureTool(
        FILL_STONE_TOOL_ID,
        name = R.string.fill_stone_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_stone,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_stone",
        dotsForExample = arrayOfDotsForExample(FILL_STONE_TOOL_ID)
    )

    val fillWatercolor: FillingTool = FillingTextureTool(
        FILL_WATERCOLOR_TOOL_ID,
        name = R.string.fill_watercolor_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_watercolor,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_watercolor",
        dotsForExample = arrayOfDotsForExample(FILL_WATERCOLOR_TOOL_ID)
    )

    val fillOil: FillingTool = FillingTextureTool(
        FILL_OIL_TOOL_ID,
        name = R.string.fill_oil_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_oil,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_oil",
        dotsForExample = arrayOfDotsForExample(FILL_OIL_TOOL_ID)
    )

    /**
     * The metallic tool's example and texture names spell "metalic" with one l. Any file or
     * drawable lookup must match that spelling exactly.
     */
    val fillMetallic: FillingTool = FillingTextureTool(
        FILL_METALLIC_TOOL_ID,
        name = R.string.fill_metallic_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_metalic,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_metalic",
        dotsForExample = arrayOfDotsForExample(FILL_METALLIC_TOOL_ID)
    )

    val fillWater: FillingTool = FillingTextureTool(
        FILL_WATER_TOOL_ID,
        name = R.string.fill_water_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_water,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_water",
        dotsForExample = arrayOfDotsForExample(FILL_WATER_TOOL_ID)
    )

    val fillToys: FillingTool = FillingTextureTool(
        FILL_TOYS_TOOL_ID,
        name = R.string.fill_toys_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_toys,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_toys",
        dotsForExample = arrayOfDotsForExample(FILL_TOYS_TOOL_ID)
    )

    /**
     * The property is named fillDrops, but it carries FILL_PATTERN_1_TOOL_ID, the pattern name
     * string and the pattern example and texture. A lookup by id will find it as the pattern tool.
     */
    val fillDrops: FillingTool = FillingTextureTool(
        FILL_PATTERN_1_TOOL_ID,
        name = R.string.fill_pattern_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_pattern,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_pattern_1",
        dotsForExample = arrayOfDotsForExample(FILL_PATTERN_1_TOOL_ID)
    )

    val fillTriangles: FillingTool = FillingTextureTool(
        FILL_TRIANGLES_TOOL_ID,
        name = R.string.fill_triangles_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_triangles,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_triangles",
        dotsForExample = arrayOfDotsForExample(FILL_TRIANGLES_TOOL_ID)
    )

    val fillLines: FillingTool = FillingTextureTool(
        FILL_LINES_TOOL_ID,
        name = R.string.fill_lines_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_lines,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_lines",
        dotsForExample = arrayOfDotsForExample(FILL_LINES_TOOL_ID)
    )

    val fillHearts: FillingTool = FillingTextureTool(
        FILL_HEARTS_TOOL_ID,
        name = R.string.fill_hearts_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_hearts,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_hearts",
        dotsForExample = arrayOfDotsForExample(FILL_HEARTS_TOOL_ID)
    )

    /**
     * The dots fill tool is the last texture tool declared. Its id 115 is not the highest.
     */
    val fillDots: FillingTool = FillingTextureTool(
        FILL_DOTS_TOOL_ID,
        name = R.string.fill_dots_name,
        line_icon = R.drawable.ic_editor_tool_fill,
        example_texture = R.drawable.example_fill_texture_dots,
        has_opacity = false,
        has_line_width = false,
        has_angle = false,
        image_tutorial = "img_editor_tutorial_default",
        texture_file = "texture_tool_dots",
        dotsForExample = arrayOfDotsForExample(FILL_DOTS_TOOL_ID)
    )

    /**
     * Each call builds a fresh array of seven DotForExample objects, one per DOT position, each
     * tagged with the given toolId. Index i always gets the same colour, from red at DOT_1 round
     * to magenta at DOT_7. Color.parseColor turns the two "#RRGGBB" strings into opaque ARGB ints
     * and would throw IllegalArgumentException on a malformed string. Since every tool calls this
     * separately, no dot array is shared between tools.
     */
    private fun arrayOfDotsForExample(toolId: Int) = arrayOf(
        DotForExample(DOT_1.first, DOT_1.second, toolId, Color.RED),
        DotForExample(DOT_2.first, DOT_2.second, toolId, Color.parseColor("#F98615")),
        DotForExample(DOT_3.first, DOT_3.second, toolId, Color.YELLOW),
        DotForExample(DOT_4.first, DOT_4.second, toolId, Color.GREEN),
        DotForExample(DOT_5.first, DOT_5.second, toolId, Color.parseColor("#15EDF9")),
        DotForExample(DOT_6.first, DOT_6.second, toolId, Color.BLUE),
        DotForExample(DOT_7.first, DOT_7.second, toolId, Color.MAGENTA)
    )
}
