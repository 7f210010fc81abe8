/*
 * Maps integer tool ids to tool name strings: ids 101 to 119 are fill tools and ids 0 to 14 are
 * brushes. The table is a HashMap filled once in an anonymous subclass's init block, so each
 * registry instance builds its own copy on construction. getToolName looks an id up and returns
 * null for any id not in the table.
 */
package com.brivirel.coloring_book.ads.feature_unlocker

class ToolNameRegistry {

    /**
     * The anonymous subclass's init runs during construction, so the map is complete before
     * getToolName can be called.
     */
    private val toolNames = object : HashMap<Int, String>() {

        init {
            // fill tools
            put(101, "fill_tool")
            put(102, "dark_radial_gradient_tool")
            put(103, "dark_horizontal_gradient_tool")
            put(104, "dark_vertical_gradient_tool")
            put(105, "fill_wood_tool")
            put(106, "fill_stone_tool")
            put(107, "fill_toys_tool")
            put(108, "fill_oil_tool")
            put(109, "fill_watercolor_tool")
            put(110, "fill_pattern_1_tool")
            put(111, "fill_triangles_tool")
            put(112, "fill_metallic_tool")
            put(113, "fill_lines_tool")
            put(114, "fill_hearts_tool")
            put(115, "fill_dots_tool")
            put(116, "fill_water_tool")
            put(117, "light_radial_gradient_tool")
            put(118, "light_horizontal_gradient_tool")
            put(119, "light_vertical_gradient_tool")

            // brushes
            put(0, "eraser_tool")
            put(1, "pen_tool")
            put(2, "marker_tool")
            put(3, "brush_tool")
            put(4, "spray_tool")
            put(5, "watercolor_dry_tool")
            put(6, "watercolor_wet_tool")
            put(7, "oil_brush_tool")
            put(8, "sparkles_gold_tool")
            put(9, "gradientor_tool")
            put(10, "snowflake_tool")
            put(11, "crayon_tool")
            put(12, "glitter_tool")
            put(13, "bloom_tool")
            put(14, "sparkles_silver_tool")
        }
    }

    /** Returns tool name, or null for an unknown tool id */
    fun getToolName(toolId: Int): String? {
        // No stored value is null, so this returns the same as a plain toolNames[toolId]; for
        // example 0 gives "eraser_tool" and 120 gives null.
        return if (toolNames.containsKey(toolId)) toolNames[toolId] else null
    }
}
