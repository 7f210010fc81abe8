/*
 * Defines the fixed catalogue of freehand drawing tools. The companion object holds integer ids 0
 * to 14 and the arrays of selectable stroke widths. Each instance property builds one DrawingTool
 * when the repository is constructed. A tool bundles a string resource for its name, drawable
 * resources for its icon and example, and a starting opacity. It also carries flags for which
 * controls apply, a width array, and plain-string names for its texture and tutorial image.
 * Several tools receive the very same width array object or the same texture name, so changing one
 * shared entry changes every tool that passes it.
 */
package com.brivirel.coloring_book.edit.coloring_tools

import com.brivirel.coloring_book.edit.coloring_tools.models.DrawingTool
import com.brivirel.mandala.coloring.book.R

class DrawingToolsRepository {

    companion object {
        /**
         * Every non-empty width array holds six values in ascending order. The marker and eraser
         * arrays differ only in their first entry, 15 against 12.
         */
        private val LINE_WIDTH_MARKER = floatArrayOf(15f, 39f, 78f, 108f, 138f, 172f)
        /**
         * The pen range of 4 to 44 is much narrower than every other tool's, whose smallest steps
         * start at 12 or more.
         */
        private val LINE_WIDTH_PEN = floatArrayOf(4f, 12f, 24f, 32f, 38f, 44f)
        private val LINE_WIDTH_ERASER = floatArrayOf(12f, 39f, 78f, 108f, 138f, 172f)
        /**
         * The brush, watercolor, oil and gradientor arrays have equal contents (15 to 115 in steps
         * of 20) but are separate objects.
         */
        private val LINE_WIDTH_BRUSH = floatArrayOf(15f, 35f, 55f, 75f, 95f, 115f)
        private val LINE_WIDTH_WATERCOLOR = floatArrayOf(15f, 35f, 55f, 75f, 95f, 115f)
        /**
         * The spray and sparkles arrays share the range 30 to 130 in steps of 20.
         * LINE_WIDTH_SPARKLES is also handed to the snowflake tool below.
         */
        private val LINE_WIDTH_SPRAY = floatArrayOf(30f, 50f, 70f, 90f, 110f, 130f)
        private val LINE_WIDTH_SPARKLES = floatArrayOf(30f, 50f, 70f, 90f, 110f, 130f)
        private val LINE_WIDTH_OIL = floatArrayOf(15f, 35f, 55f, 75f, 95f, 115f)
        private val LINE_WIDTH_GRADIENTOR = floatArrayOf(15f, 35f, 55f, 75f, 95f, 115f)
        /**
         * The ids run from 0 to 14 with no gaps, and each is used by exactly one tool below. As
         * const vals they are compile-time constants, usable in when branches. Their numeric order
         * does not follow the order in which the tool properties are declared.
         */
        const val ERASER_TOOL_ID = 0

        const val PEN_TOOL_ID = 1
        const val MARKER_TOOL_ID = 2
        const val BRUSH_TOOL_ID = 3
        const val SPRAY_TOOL_ID = 4
        const val WATERCOLOR_DRY_TOOL_ID = 5
        const val WATERCOLOR_WET_TOOL_ID = 6
        const val OIL_BRUSH_TOOL_ID = 7
        const val SPARKLES_GOLD_TOOL_ID = 8
        const val GRADIENTOR_TOOL_ID = 9
        const val SNOWFLAKE_TOOL_ID = 10
        const val CRAYON_TOOL_ID = 11
        const val GLITTER_TOOL_ID = 12
        const val BLOOM_TOOL_ID = 13
        const val SPARKLES_SILVER_TOOL_ID = 14
    }

    /**
     * Its starting opacity of 0.3 is the lowest nonzero value in this catalogue. The same
     * LINE_WIDTH_BRUSH array is also given to crayon and glitter.
     */
    val brush = DrawingTool(
        BRUSH_TOOL_ID,
        name = R.string.brush_name,
        line_icon = R.drawable.ic_editor_tool_brush,
        example_texture = R.drawable.example_brush,
        has_opacity = true,
        opacityValue = 0.3f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_BRUSH,
        has_hint = true,
        tool_texture_id = "texture_tool_brush",
        image_tutorial = "img_editor_tutorial_brush"
    )

    /**
     * The pen has full opacity, the narrowest widths and the shared default tutorial name.
     */
    val pen = DrawingTool(
        PEN_TOOL_ID,
        name = R.string.pen_name,
        line_icon = R.drawable.ic_editor_tool_pen,
        example_texture = R.drawable.example_pen,
        has_opacity = true,
        opacityValue = 1.0f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_PEN,
        has_hint = true,
        tool_texture_id = "texture_tool_pen",
        image_tutorial = "img_editor_tutorial_default"
    )

    /**
     * The eraser is the only tool here with has_angle set to true. Its example_texture is -1 where
     * every other tool passes a drawable id, so code reading that field must cope with -1. Its
     * starting opacity is 0.0, it is one of three tools with has_hint false, and it reuses the
     * pen's texture name.
     */
    val eraser = DrawingTool(
        ERASER_TOOL_ID,
        name = R.string.eraser_name,
        line_icon = R.drawable.ic_editor_tool_eraser,
        example_texture = -1,
        has_opacity = true,
        opacityValue = 0.0f,
        has_line_width = true,
        has_angle = true,
        line_width_values = LINE_WIDTH_ERASER,
        has_hint = false,
        tool_texture_id = "texture_tool_pen",
        image_tutorial = "img_editor_tutorial_default"
    )

    /**
     * The marker is the only tool using LINE_WIDTH_MARKER, and it starts at 0.4 opacity.
     */
    val marker = DrawingTool(
        MARKER_TOOL_ID,
        name = R.string.marker_name,
        line_icon = R.drawable.ic_editor_tool_marker,
        example_texture = R.drawable.example_marker,
        has_opacity = true,
        opacityValue = 0.4f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_MARKER,
        has_hint = true,
        tool_texture_id = "texture_tool_marker",
        image_tutorial = "img_editor_tutorial_marker"
    )

    /**
     * The wet and dry watercolor tools share the same width array object and the 0.4 opacity. They
     * differ only in id, name, icon, example, texture and tutorial.
     */
    val watercolorWetBrush = DrawingTool(
        WATERCOLOR_WET_TOOL_ID,
        name = R.string.watercolor_name_wet,
        line_icon = R.drawable.ic_editor_tool_watercolor_wet,
        example_texture = R.drawable.example_watercolor_wet,
        has_opacity = true,
        opacityValue = 0.4f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_WATERCOLOR,
        has_hint = true,
        tool_texture_id = "texture_tool_watercolor_wet",
        image_tutorial = "img_editor_tutorial_watercolor_wet"
    )

    /**
     * This is the dry counterpart of the tool above. Its id 5 is one below the wet tool's 6,
     * although it is declared after it.
     */
    val watercolorDryBrush = DrawingTool(
        WATERCOLOR_DRY_TOOL_ID,
        name = R.string.watercolor_name_dry,
        line_icon = R.drawable.ic_editor_tool_watercolor_dry,
        example_texture = R.drawable.example_watercolor_dry,
        has_opacity = true,
        opacityValue = 0.4f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_WATERCOLOR,
        has_hint = true,
        tool_texture_id = "texture_tool_watercolor_dry",
        image_tutorial = "img_editor_tutorial_watercolor_dry"
    )

    /**
     * Oil starts at full opacity and shows no hint. Its texture name carries a "_main" suffix,
     * unlike the other tools' names.
     */
    val oilBrush = DrawingTool(
        OIL_BRUSH_TOOL_ID,
        name = R.string.oil_name,
        line_icon = R.drawable.ic_editor_tool_oil_brush,
        example_texture = R.drawable.example_oil_brush,
        has_opacity = true,
        opacityValue = 1.0f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_OIL,
        has_hint = false,
        tool_texture_id = "texture_tool_oil_main",
        image_tutorial = "img_editor_tutorial_oil"
    )

    /**
     * Spray is the only tool that uses LINE_WIDTH_SPRAY.
     */
    val spray = DrawingTool(
        SPRAY_TOOL_ID,
        name = R.string.spray_name,
        line_icon = R.drawable.ic_editor_tool_spray,
        example_texture = R.drawable.example_spray,
        has_opacity = true,
        opacityValue = 1.0f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_SPRAY,
        has_hint = true,
        tool_texture_id = "texture_tool_spray",
        image_tutorial = "img_editor_tutorial_spray"
    )

    /**
     * The gold and silver sparkles tools match in every setting except id, name, icon, example,
     * texture and tutorial. Both pass the LINE_WIDTH_SPARKLES array.
     */
    val sparklesGold = DrawingTool(
        SPARKLES_GOLD_TOOL_ID,
        name = R.string.sparkles_gold_name,
        line_icon = R.drawable.ic_editor_tool_sparkle_gold,
        example_texture = R.drawable.example_sparkl_gold_actv,
        has_opacity = true,
        opacityValue = 1.0f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_SPARKLES,
        has_hint = true,
        tool_texture_id = "texture_tool_sparkles_gold",
        image_tutorial = "img_editor_tutorial_sparkler_gold"
    )

    val sparklesSilver = DrawingTool(
        SPARKLES_SILVER_TOOL_ID,
        name = R.string.sparkles_silver_name,
        line_icon = R.drawable.ic_editor_tool_sparkle_silver,
        example_texture = R.drawable.example_sparkl_silver_actv,
        has_opacity = true,
        opacityValue = 1.0f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_SPARKLES,
        has_hint = true,
        tool_texture_id = "texture_tool_sparkles_silver",
        image_tutorial = "img_editor_tutorial_sparkler_silver"
    )

    /**
     * Gradientor shows no hint and reuses the pen's texture name. It keeps its own
     * LINE_WIDTH_GRADIENTOR array, whose values equal the brush widths.
     */
    val gradientor = DrawingTool(
        GRADIENTOR_TOOL_ID,
        name = R.string.gradientor_name,
        line_icon = R.drawable.ic_editor_tool_gradientor,
        example_texture = R.drawable.example_gradientor,
        has_opacity = true,
        opacityValue = 1.0f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_GRADIENTOR,
        has_hint = false,
        tool_texture_id = "texture_tool_pen",
        image_tutorial = "img_editor_tutorial_gradientor"
    )

    /**
     * Snowflakes borrow the sparkles width array and start at 0.7 opacity.
     */
    val snowflakes = DrawingTool(
        SNOWFLAKE_TOOL_ID,
        name = R.string.snowflake_name,
        line_icon = R.drawable.ic_editor_tool_snowflakes,
        example_texture = R.drawable.example_snowflake_active,
        has_opacity = true,
        opacityValue = 0.7f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_SPARKLES,
        has_hint = true,
        tool_texture_id = "texture_tool_snowflake",
        image_tutorial = "img_editor_tutorial_snowflake"
    )

    /**
     * Crayon takes its widths from LINE_WIDTH_BRUSH.
     */
    val crayon = DrawingTool(
        CRAYON_TOOL_ID,
        name = R.string.crayon_name,
        line_icon = R.drawable.ic_editor_tool_crayon,
        example_texture = R.drawable.example_crayon,
        has_opacity = true,
        opacityValue = 1.0f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_BRUSH,
        has_hint = true,
        tool_texture_id = "texture_tool_crayon",
        image_tutorial = "img_editor_tutorial_crayon"
    )

    /**
     * Glitter takes the brush widths and reuses the wet watercolor tool's texture name.
     */
    val glitter = DrawingTool(
        GLITTER_TOOL_ID,
        name = R.string.glitter_name,
        line_icon = R.drawable.ic_editor_tool_glitter,
        example_texture = R.drawable.example_glitter_actv,
        has_opacity = true,
        opacityValue = 1.0f,
        has_line_width = true,
        has_angle = false,
        line_width_values = LINE_WIDTH_BRUSH,
        has_hint = true,
        tool_texture_id = "texture_tool_watercolor_wet",
        image_tutorial = "img_editor_tutorial_glitter"
    )

    /**
     * Bloom is the only tool with has_line_width false and an empty width array. Any code that
     * indexes line_width_values must therefore check that flag or the array size first. Its
     * starting opacity of 0.95 sits just below full.
     */
    val bloom = DrawingTool(
        BLOOM_TOOL_ID,
        name = R.string.bloom_name,
        line_icon = R.drawable.ic_editor_tool_bloom,
        example_texture = R.drawable.example_bloom,
        has_opacity = true,
        opacityValue = 0.95f,
        has_line_width = false,
        has_angle = false,
        line_width_values = floatArrayOf(),
        has_hint = true,
        tool_texture_id = "texture_tool_bloom",
        image_tutorial = "img_editor_tutorial_bloom"
    )
}
