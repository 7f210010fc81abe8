/*
 * Gathers drawing and filling tools from two repositories and hands them out by numeric id, by
 * screen or grouped into ordered categories. Id lookups scan private lists and fall back to the
 * simple fill for unknown ids, so callers always get a tool back and never null. A second group of
 * helpers works only on raw ids: it maps them to fixed English names, classifies them as gradient
 * or texture fills, and splits a light gradient into its dark counterpart plus a second color. The
 * category maps are built lazily on first read, which is also when their titles are loaded from
 * resources.
 */
package com.brivirel.coloring_book.edit.coloring_tools

import android.content.res.Resources
import android.graphics.Color
import com.brivirel.coloring_book.edit.coloring_tools.models.ColoringTool
import com.brivirel.coloring_book.edit.coloring_tools.models.DrawingTool
import com.brivirel.coloring_book.edit.coloring_tools.models.FillingTool
import com.brivirel.mandala.coloring.book.R
import java.util.TreeMap

/**
 * Resources is read only inside the two lazy category blocks, so no string lookup happens at
 * construction.
 */
class ColoringToolsRepository(private val drawingToolsRepository: DrawingToolsRepository,
                              private val fillingToolsRepository: FillingToolsRepository,
                              private val resources: Resources) {

    /**
     * All filling tools, searched by tool id
     */
    private val listOfFillingTools: List<ColoringTool> = listOf(
        fillingToolsRepository.simpleFill,

        //Gradients
        fillingToolsRepository.darkRadialGradient,
        fillingToolsRepository.darkVerticalGradient,
        fillingToolsRepository.darkHorizontalGradient,

        fillingToolsRepository.lightRadialGradient,
        fillingToolsRepository.lightVerticalGradient,
        fillingToolsRepository.lightHorizontalGradient,

        //Textures and patterns
        fillingToolsRepository.fillWood,
        fillingToolsRepository.fillStone,
        fillingToolsRepository.fillStone,
        fillingToolsRepository.fillOil,
        fillingToolsRepository.fillWatercolor,
        fillingToolsRepository.fillToys,
        fillingToolsRepository.fillDrops,
        fillingToolsRepository.fillTriangles,
        fillingToolsRepository.fillMetallic,
        fillingToolsRepository.fillLines,
        fillingToolsRepository.fillHearts,
        fillingToolsRepository.fillDots,
        fillingToolsRepository.fillWater
    )

    /**
     * All drawing tools except the eraser, searched by tool id
     */
    private val listOfDrawingTools: List<ColoringTool> = listOf(
        drawingToolsRepository.pen,
        drawingToolsRepository.marker,
        drawingToolsRepository.brush,
        drawingToolsRepository.spray,
        drawingToolsRepository.watercolorDryBrush,
        drawingToolsRepository.watercolorWetBrush,
        drawingToolsRepository.oilBrush,
        drawingToolsRepository.sparklesGold,
        drawingToolsRepository.sparklesSilver,
        drawingToolsRepository.gradientor,
        drawingToolsRepository.snowflakes,
        drawingToolsRepository.crayon,
        drawingToolsRepository.glitter,
        drawingToolsRepository.bloom
    )

    /**
     * Return ColoringTool which is represented by [toolId]
     *
     * Search time is O(N)
     */
    fun getColoringToolByToolId(toolId : Int) : ColoringTool {
        // The eraser is in neither private list, so without this early return its id would fall
        // through to the simple fill.
        if(toolId == DrawingToolsRepository.ERASER_TOOL_ID) return drawingToolsRepository.eraser

        // Drawing tools are searched before filling tools, and the first match wins, so an id
        // present in both lists resolves to the drawing tool.
        val foundTool = listOfDrawingTools.find { it.toolId == toolId }
                ?: listOfFillingTools.find { it.toolId == toolId }

        // Any id found in neither list, for example -5, yields the simple fill instead of
        // throwing.
        return foundTool ?: fillingToolsRepository.simpleFill
    }

    /**
     * List of all drawing tools which can be represented in UI
     */
    val toolsForColoringView : Array<DrawingTool> = arrayOf(
        drawingToolsRepository.pen,
        drawingToolsRepository.eraser,
        drawingToolsRepository.marker,
        drawingToolsRepository.brush,
        drawingToolsRepository.spray,
        drawingToolsRepository.watercolorDryBrush,
        drawingToolsRepository.watercolorWetBrush,
        drawingToolsRepository.oilBrush,
        drawingToolsRepository.sparklesGold,
        drawingToolsRepository.sparklesSilver,
        drawingToolsRepository.gradientor,
        drawingToolsRepository.snowflakes,
        drawingToolsRepository.crayon,
        drawingToolsRepository.glitter,
        drawingToolsRepository.bloom
    )

    /**
     * List of all drawing tools which can be represented in UI in Edit View
     */
    val toolsForEditView : Array<DrawingTool> = arrayOf(
        drawingToolsRepository.pen,
        drawingToolsRepository.eraser
    )

    /**
     * @return eraser as ColoringTool
     */
    fun getEraser() = drawingToolsRepository.eraser

    /**
     * Return FillingTool which is represented by id [toolId]
     *
     * Search time is O(N)
     */
    fun getFillingToolById(toolId : Int): FillingTool {
        // Only the filling list is searched, so a drawing tool id also returns the simple fill.
        // The cast holds only while every entry of the filling list is a FillingTool; a drawing
        // tool placed there would make this throw.
        val foundTool = listOfFillingTools.find { it.toolId == toolId } as FillingTool?

        return foundTool ?: fillingToolsRepository.simpleFill
    }

    /**
     * This is the same instance that both lookups return as their fallback.
     */
    fun getSimpleFill(): FillingTool = fillingToolsRepository.simpleFill

    /**
     * Works on raw ids alone, independent of the tool objects, and the names are fixed English
     * rather than localized. The branches are not in numeric order: 14 is silver sparkles, 12 is
     * glitter. Ids absent here, such as 100 or 101, and any unknown id fall to the plain "Fill"
     * name.
     */
    fun getEnglishNameOfTool(toolId: Int): String {
        return when(toolId) {
            0 -> ERASER_TOOL
            1 -> PEN_TOOL
            2 -> MARKER_TOOL
            3 -> BRUSH_TOOL
            4 -> SPRAY_TOOL
            5 -> WATERCOLOR_DRY_TOOL
            6 -> WATERCOLOR_WET_TOOL
            7 -> OIL_BRUSH_TOOL
            8 -> SPARKLES_GOLD_TOOL
            14 -> SPARKLES_SILVER_TOOL
            9 -> GRADIENTOR_TOOL
            12 -> GLITTER_TOOL
            10 -> SNOWFLAKE_TOOL
            11 -> CRAYON_TOOL
            13 -> BLOOM_TOOL

            102 -> DARK_RADIAL_GRADIENT_TOOL
            103 -> DARK_HORIZONTAL_GRADIENT_TOOL
            104 -> DARK_VERTICAL_GRADIENT_TOOL

            117 -> LIGHT_RADIAL_GRADIENT_TOOL
            118 -> LIGHT_HORIZONTAL_GRADIENT_TOOL
            119 -> LIGHT_VERTICAL_GRADIENT_TOOL

            105 -> FILL_WOOD_TOOL
            106 -> FILL_STONE_TOOL
            107 -> FILL_TOYS_TOOL
            108 -> FILL_OIL_TOOL
            109 -> FILL_WATERCOLOR_TOOL
            110 -> FILL_PATTERN_1_TOOL
            111 -> FILL_TRIANGLES_TOOL
            112 -> FILL_METALLIC_TOOL
            116 -> FILL_WATER_TOOL
            113 -> FILL_LINES_TOOL
            114 -> FILL_HEARTS_TOOL
            115 -> FILL_DOTS_TOOL

            else -> FILL_TOOL
        }
    }

    /**
     * Two disjoint runs of three ids: dark gradients 102 to 104 and light gradients 117 to 119.
     * For example 118 gives true, while 105 and 116 give false.
     */
    fun isGradientFilling(toolId: Int): Boolean {
        return (toolId in 102..104) || (toolId in 117..119)
    }

    /**
     * Inclusive range of twelve ids, 105 through 116, which covers the water fill at 116. It
     * shares no id with either gradient range, so no id is both a texture and a gradient.
     */
    fun isTextureFilling(toolId: Int): Boolean {
        return toolId in 105..116
    }

    /**
     * Collapses each light gradient onto the dark id of the same shape: 117 gives 102, 118 gives
     * 103, 119 gives 104, and dark ids return themselves. Any other id, including non-gradient
     * ones, gives 102, so callers should check isGradientFilling first.
     */
    fun getGradientToolIdForFilling(toolId: Int): Int {
        return when(toolId) {
            102 -> 102
            103 -> 103
            104 -> 104

            117 -> 102
            118 -> 103
            119 -> 104

            else -> 102
        }
    }

    /**
     * Paired with getGradientToolIdForFilling to rebuild a light variant, for example 118 becomes
     * id 103 with white as its second color. Every id outside 117 to 119 gets black, including ids
     * that are not gradients at all.
     */
    fun getGradientFillSecondColor(toolId: Int): Int {
        return when(toolId) {
            117,
            118,
            119-> Color.WHITE

            else -> Color.BLACK
        }
    }

    //Categories are kept sorted by their order number

    val categoryListOfDrawingTools : Map<ToolsCategoryDescriptionModel, List<ColoringTool>> by lazy {
        // The TreeMap orders keys only by the first component of ToolsCategoryDescriptionModel,
        // the order number, so iteration runs 1 to 4 whatever the insertion order. Two categories
        // with the same number compare as equal, and the later put replaces the earlier entry.
        TreeMap<ToolsCategoryDescriptionModel, List<ColoringTool>>(
            Comparator<ToolsCategoryDescriptionModel> { key1, key2 ->
                key1.component1().compareTo(key2.component1())
            }
        ).apply {
            //Pens
            val pens = listOf(
                drawingToolsRepository.pen,
                drawingToolsRepository.marker,
                drawingToolsRepository.crayon
            )
            // Each tool is put into exactly one category, so the UI groups show every drawing tool
            // once.
            put(ToolsCategoryDescriptionModel(1, resources.getString(R.string.pens)), pens)

            //Brushes
            val brushes = listOf(
                drawingToolsRepository.brush,
                drawingToolsRepository.watercolorDryBrush,
                drawingToolsRepository.watercolorWetBrush,
                drawingToolsRepository.oilBrush
            )
            put(ToolsCategoryDescriptionModel(2, resources.getString(R.string.brushes)), brushes)

            //Sprays
            val sprays = listOf(
                drawingToolsRepository.spray,
                drawingToolsRepository.sparklesGold,
                drawingToolsRepository.sparklesSilver,
                drawingToolsRepository.snowflakes
            )
            put(ToolsCategoryDescriptionModel(3, resources.getString(R.string.sprays)), sprays)

            //Others
            val others = listOf(
                drawingToolsRepository.gradientor,
                drawingToolsRepository.glitter,
                drawingToolsRepository.bloom
            )
            // The eraser is in no drawing category, so a category-based picker never offers it,
            // while toolsForColoringView and toolsForEditView do.
            put(ToolsCategoryDescriptionModel(4, resources.getString(R.string.others)), others)

        }
    }

    val categoryListOfFillingTools : Map<ToolsCategoryDescriptionModel, List<ColoringTool>> by lazy {
        // Uses the same comparator as the drawing categories, so the four filling groups also
        // iterate by their order number.
        TreeMap<ToolsCategoryDescriptionModel, List<ColoringTool>>(
            Comparator<ToolsCategoryDescriptionModel> { key1, key2 ->
                key1.component1().compareTo(key2.component1())
            }
        ).apply {
            //Just fills
            val fills = listOf(
                fillingToolsRepository.simpleFill
            )
            // The simple fill sits alone in category 1, ahead of the gradients.
            put(ToolsCategoryDescriptionModel(1, resources.getString(R.string.fills)), fills)

            //Gradients
            val gradFills = listOf(
                fillingToolsRepository.darkRadialGradient,
                fillingToolsRepository.darkHorizontalGradient,
                fillingToolsRepository.darkVerticalGradient,
                fillingToolsRepository.lightRadialGradient,
                fillingToolsRepository.lightHorizontalGradient,
                fillingToolsRepository.lightVerticalGradient
            )
            // Holds all six gradients: the three dark ones, ids 102 to 104, and the three light
            // ones, ids 117 to 119, as classified by isGradientFilling.
            put(ToolsCategoryDescriptionModel(2, resources.getString(R.string.grad_fills)), gradFills)

            //Textures
            val textureFills = listOf(
                fillingToolsRepository.fillWood,
                fillingToolsRepository.fillStone,
                fillingToolsRepository.fillOil,
                fillingToolsRepository.fillWatercolor,
                fillingToolsRepository.fillMetallic,
                fillingToolsRepository.fillWater
                )
            put(ToolsCategoryDescriptionModel(3, resources.getString(R.string.texture_fills)), textureFills)

            //Patterns
            val patternFills = listOf(
                fillingToolsRepository.fillToys,
                fillingToolsRepository.fillDrops,
                fillingToolsRepository.fillLines,
                fillingToolsRepository.fillHearts,
                fillingToolsRepository.fillDots,
                fillingToolsRepository.fillTriangles
                )
            // Textures and patterns are split across categories 3 and 4, while isTextureFilling
            // treats the whole id range 105 to 116 as a single group.
            put(ToolsCategoryDescriptionModel(4, resources.getString(R.string.pattern_fills)), patternFills)
        }
    }

    /**
     * These strings are returned only by getEnglishNameOfTool; unlike the category titles, they
     * never come from resources.
     */
    companion object {
        //English names of tools
        const val ERASER_TOOL = "Eraser"

        const val PEN_TOOL = "Pen"
        const val MARKER_TOOL = "Marker"
        const val BRUSH_TOOL = "Brush"
        const val SPRAY_TOOL = "Spray"
        const val WATERCOLOR_DRY_TOOL = "Watercolor Dry Brush"
        const val WATERCOLOR_WET_TOOL = "Watercolor Wet Brush"
        const val OIL_BRUSH_TOOL = "Oil Brush"
        const val SPARKLES_GOLD_TOOL = "Sparkles Gold"
        const val SPARKLES_SILVER_TOOL = "Sparkles Silver"
        const val GRADIENTOR_TOOL = "Gradientor"
        const val SNOWFLAKE_TOOL = "Snowflakes"
        const val CRAYON_TOOL = "Crayon"
        const val GLITTER_TOOL = "Glitter"
        const val BLOOM_TOOL = "Bloom"

        /**
         * Returned for every id that getEnglishNameOfTool does not list, not only for the simple
         * fill.
         */
        const val FILL_TOOL = "Fill"
        const val DARK_RADIAL_GRADIENT_TOOL = "Dark Radial Gradient Fill"
        const val DARK_HORIZONTAL_GRADIENT_TOOL = "Dark Horizontal Gradient Fill"
        const val DARK_VERTICAL_GRADIENT_TOOL = "Dark Vertical Gradient Fill"

        const val LIGHT_RADIAL_GRADIENT_TOOL = "Light Radial Gradient Fill"
        const val LIGHT_HORIZONTAL_GRADIENT_TOOL = "Light Horizontal Gradient Fill"
        const val LIGHT_VERTICAL_GRADIENT_TOOL = "Light Vertical Gradient Fill"

        const val FILL_WOOD_TOOL = "Fill Wood"
        const val FILL_STONE_TOOL = "Fill Stone"
        const val FILL_TOYS_TOOL = "Fill Toys"
        const val FILL_OIL_TOOL = "Fill Oil"
        const val FILL_WATERCOLOR_TOOL = "Fill Watercolor"

        /**
         * Returned for id 110.
         */
        const val FILL_PATTERN_1_TOOL = "Fill Drops"
        const val FILL_TRIANGLES_TOOL = "Fill Triangles"

        const val FILL_METALLIC_TOOL = "Fill Metallic"
        const val FILL_WATER_TOOL = "Fill Water"
        const val FILL_LINES_TOOL = "Fill Lines"
        const val FILL_HEARTS_TOOL = "Fill Hearts"
        const val FILL_DOTS_TOOL = "Fill Dots"
    }
}
