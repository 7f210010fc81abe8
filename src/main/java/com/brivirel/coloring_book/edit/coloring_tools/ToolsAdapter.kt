/*
 * Flattens a map of tool categories into one RecyclerView list, where each category is a header
 * row followed by one row per tool, and binds those rows to category and tool holders. listTypes
 * is built from the map at construction and again in setToolsMap, and getItemViewType reads it.
 * Binding walks the map again to find a position's tool or header name, so both rely on the map
 * iterating in the same order every time. The selection, colour and bitmap setters each redraw
 * every row.
 */
package com.brivirel.coloring_book.edit.coloring_tools

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.coloring_book.ads.feature_unlocker.Feature
import com.brivirel.coloring_book.edit.coloring_tools.models.ColoringTool
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R

class ToolsAdapter(
    toolsMap: Map<ToolsCategoryDescriptionModel, List<ColoringTool>>,
    features: List<Feature>,
    private val toolDrawerClickHandler: ToolViewHolder.ToolDrawerClickHandler,
    private val coloringToolsRepository: ColoringToolsRepository,
    private val prefsRepository: AppPreferences
) : RecyclerView.Adapter<ToolsDrawerViewHolder>() {

    companion object {
        private const val TYPE_TOOL = 0
        private const val TYPE_CATEGORY = 1
    }

    /**
     * Kept as a private var, apart from the constructor parameter, so setToolsMap can replace it.
     */
    private var toolsMap = toolsMap

    private var features = features

    /**
     * Id of the highlighted tool, passed to each tool row; assigning it rebinds all rows so the
     * highlight moves.
     */
    var selectedToolId = 0
        set(selectedToolId) {
            field = selectedToolId
            notifyDataSetChanged()
        }

    var selectedColor = 0
        set(selectedColor) {
            field = selectedColor
            notifyDataSetChanged()
        }

    /**
     * Assigning recycles the bitmap held before, so a caller must not draw the old one after
     * handing over a new one; when the field is null, nothing is recycled.
     */
    var filledBitmap: Bitmap? = null
        set(bitmap) {
            field?.recycle()
            field = bitmap
            notifyDataSetChanged()
        }

    /**
     * View type for each position, kept in step with toolsMap; getItemCount sums the same sizes,
     * so both lengths agree.
     */
    private var listTypes: MutableList<Int>

    init {
        // Must run after toolsMap is set, since the type list is built from it.
        listTypes = convertToTypeList()
    }

    fun setToolsMap(toolsMap: Map<ToolsCategoryDescriptionModel, List<ColoringTool>>) {
        this.toolsMap = toolsMap
        // Rebuilt before notifying, or getItemViewType would read the old layout.
        listTypes = convertToTypeList()
        notifyDataSetChanged()
    }

    fun setFeaturesList(features: List<Feature>) {
        this.features = features
        // Features only change what tool rows show, so the type list stays as it is.
        notifyDataSetChanged()
    }

    /**
     * Example: categories with 2 and 3 tools give [CATEGORY, TOOL, TOOL, CATEGORY, TOOL, TOOL,
     * TOOL], seven entries.
     */
    private fun convertToTypeList(): ArrayList<Int> {
        val listTypes = ArrayList<Int>()
        for ((_, coloringToolsList) in toolsMap) {
            listTypes.add(TYPE_CATEGORY)
            var colCount = coloringToolsList.size
            while (colCount-- > 0) {
                listTypes.add(TYPE_TOOL)
            }
        }
        return listTypes
    }

    // Each category takes one row in front of its tools.
    private fun getColoringToolByPosition(adapterPosition: Int): ColoringTool {
        // A tool sits at categoriesPassed + toolsPassed, counting itself. Category rows never match
        // and fall back to simpleFill.
        var categoriesPassed = 0
        var toolsPassed = 0
        for ((_, coloringToolsList) in toolsMap) {
            for (coloringTool in coloringToolsList) {
                toolsPassed++
                if (categoriesPassed + toolsPassed == adapterPosition) {
                    return coloringTool
                }
            }
            categoriesPassed++
        }
        return coloringToolsRepository.getSimpleFill()
    }

    /**
     * Checks a position before counting each tool, so with 2 then 3 tools the headers match at 0
     * and 3 (0 + 0, then 1 + 2); the result is only used for category rows.
     */
    private fun getNameCategoryByPosition(adapterPosition: Int): String {
        var headersPassed = 0
        var toolsPassed = 0
        for ((key, coloringToolsList) in toolsMap) {
            var colCount = coloringToolsList.size
            while (colCount-- > 0) {
                if (headersPassed + toolsPassed == adapterPosition) {
                    return key.name.toUpperCase()
                } else {
                    toolsPassed++
                }
            }
            headersPassed++
        }
        return ""
    }

    /**
     * Each category adds one header row to its tool count, e.g. 2 categories holding 5 tools in
     * all give 7 rows.
     */
    override fun getItemCount(): Int {
        var count = toolsMap.size
        for ((_, value) in toolsMap) {
            count += value.size
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        return listTypes[position]
    }

    override fun onBindViewHolder(holder: ToolsDrawerViewHolder, position: Int) {
        val viewType = listTypes[position]
        // Both lookups run for every row, and the one that does not fit the view type is ignored.
        val coloringTool = getColoringToolByPosition(position)
        val nameCategory = getNameCategoryByPosition(position)
        if (viewType == TYPE_TOOL) {
            (holder as ToolViewHolder).bind(coloringTool, features, selectedToolId, selectedColor, filledBitmap)
        } else {
            (holder as CategoryViewHolder).bind(nameCategory)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolsDrawerViewHolder {
        val context = parent.context
        val mInflater = LayoutInflater.from(context)
        // Any view type other than TYPE_CATEGORY gets the tool layout and a ToolViewHolder.
        val layoutId = if (viewType == TYPE_CATEGORY) R.layout.item_tool_category else R.layout.item_tool
        val view = mInflater.inflate(layoutId, parent, false)
        return if (viewType == TYPE_CATEGORY) {
            CategoryViewHolder(view)
        } else ToolViewHolder(view, toolDrawerClickHandler, prefsRepository)
    }
}
