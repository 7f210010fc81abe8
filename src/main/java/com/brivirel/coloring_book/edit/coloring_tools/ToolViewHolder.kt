/*
 * Binds one row of the tool drawer. From the tool model, the current tool id and the preview
 * inputs, it styles the name, background, example preview, row height and premium badge, then
 * sends row clicks to ToolDrawerClickHandler. Almost every choice turns on whether the row's tool
 * is the current one. The preview is first reset to the tool's own picture, then replaced or
 * tinted depending on selection and on whether the tool draws. Premium state is read from
 * FeatureUnlocker and the unlocked-tools preference on every bind.
 */
package com.brivirel.coloring_book.edit.coloring_tools

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.ads.feature_unlocker.Feature
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker
import com.brivirel.coloring_book.ads.feature_unlocker.ToolNameRegistry
import com.brivirel.coloring_book.edit.coloring_tools.models.ColoringTool
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R

/**
 * Declares view logic for tool drawer list item
 * + handles clicking on item
 * + notifies click handler about it
 */
class ToolViewHolder(
    private val view: View,
    private val toolDrawerClickHandler: ToolDrawerClickHandler,
    private val prefsRepository: AppPreferences
) : ToolsDrawerViewHolder(view) {

    /**
     * Every row property is set on each call, so binding a view again fully restyles it for the
     * new model. The click listener is replaced each time, so a click reports the model from the
     * latest bind.
     */
    fun bind(
        toolModel: ColoringTool,
        features: List<Feature>,
        currentToolId: Int,
        recolorToolColor: Int,
        recentColor: Bitmap?
    ) {
        val selected = toolModel.toolId == currentToolId

        bindNameView(selected, toolModel.nameResource)
        bindToolView(selected)
        bindExampleView(
            selected,
            toolModel,
            recolorToolColor,
            recentColor
        )
        bindView(selected)
        bindPremiumFlag(toolModel, features)

        view.setOnClickListener {
            toolDrawerClickHandler.onClickTool(toolModel)
        }
    }

    private fun bindExampleView(
        selected: Boolean,
        toolModel: ColoringTool,
        recolorToolColor: Int,
        recentColor: Bitmap?
    ) {
        val exampleView = view.findViewById<ImageView>(ViewIds.example)

        // Resets the preview to the tool's default picture first, so the branches below only
        // override it or tint this freshly set drawable.
        exampleView.setImageResource(toolModel.examplePreviewResource)

        val toolId = toolModel.toolId

        val drawing = toolModel.isDrawing
        val glitterTool = toolId == DrawingToolsRepository.GLITTER_TOOL_ID
        val snowTool = toolId == DrawingToolsRepository.SNOWFLAKE_TOOL_ID
        val sparklGoldTool = toolId == DrawingToolsRepository.SPARKLES_GOLD_TOOL_ID
        val silverTool = toolId == DrawingToolsRepository.SPARKLES_SILVER_TOOL_ID

        if (selected) {
            bindExampleViewIfSelected(
                exampleView,
                drawing,
                recentColor,
                snowTool,
                glitterTool,
                sparklGoldTool,
                silverTool,
                recolorToolColor
            )
        } else {
            bindExampleViewIfNotSelected(exampleView, drawing, glitterTool, sparklGoldTool, silverTool, snowTool)
        }
    }

    /**
     * Non-drawing tools keep the default picture. Gold and silver sparkles share the gold inactive
     * picture, and other drawing tools get the default picture tinted with the inactive color.
     */
    private fun bindExampleViewIfNotSelected(
        exampleView: ImageView,
        drawing: Boolean,
        glitterTool: Boolean,
        sparklGoldTool: Boolean,
        silverTool: Boolean,
        snowTool: Boolean
    ) {
        if (drawing) {
            if (glitterTool) {
                exampleView.setImageResource(R.drawable.example_glitter_inactive)
            } else if (sparklGoldTool || silverTool) {
                exampleView.setImageResource(R.drawable.example_sparkl_gold_inactive)
            } else if (snowTool) {
                exampleView.setImageResource(R.drawable.example_snowflake_inactive)
            } else {
                val drawable = exampleView.drawable
                setTint(
                    drawable,
                    ContextCompat.getColor(itemView.context, R.color.tool_example_preview_not_active_color)
                )
            }
        }
    }

    /**
     * Branch order matters. A non-drawing tool shows the recent-color bitmap, or keeps its default
     * picture when that is null, before any special-tool check. Plain drawing tools are tinted
     * with recolorToolColor.
     */
    private fun bindExampleViewIfSelected(
        exampleView: ImageView,
        drawing: Boolean,
        recentColor: Bitmap?,
        snowTool: Boolean,
        glitterTool: Boolean,
        sparklGoldTool: Boolean,
        silverTool: Boolean,
        recolorToolColor: Int
    ) {
        when {
            !drawing -> recentColor?.let { exampleView.setImageBitmap(it) }
            snowTool -> exampleView.setImageResource(R.drawable.example_snowflake_active)
            glitterTool -> exampleView.setImageResource(R.drawable.example_glitter_actv)
            sparklGoldTool -> exampleView.setImageResource(R.drawable.example_sparkl_gold_actv)
            silverTool -> exampleView.setImageResource(R.drawable.example_sparkl_silver_actv)
            else -> {
                val drawable = exampleView.drawable
                setTint(drawable, recolorToolColor)
            }
        }
    }

    /**
     * mutate gives the drawable its own state, so tinting it does not change other drawables
     * loaded from the same resource.
     */
    private fun setTint(drawable: Drawable, tintColor: Int) {
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), tintColor)
    }

    /**
     * The selected row wraps its content so it can grow. Other rows use the fixed dimension,
     * truncated to whole pixels by toInt.
     */
    private fun bindView(selected: Boolean) {
        val layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (selected) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                view.context.resources.getDimension(R.dimen.tool_view_holder_height).toInt()
            }
        )
        view.layoutParams = layoutParams
    }

    private fun bindToolView(selected: Boolean) {
        val toolViewLayout = view.findViewById<ConstraintLayout>(ViewIds.toolView)
        toolViewLayout.setBackgroundResource(
            if (selected)
                R.color.tool_background_not_active_color
            else
                R.color.white
        )
    }

    /**
     * additionalInfo is a string resource id passed to setText. The text size is in sp: 16 for the
     * selected row, 14 otherwise.
     */
    private fun bindNameView(selected: Boolean, additionalInfo: Int) {
        val nameView = view.findViewById<TextView>(ViewIds.txt_name)
        nameView.setTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (selected)
                    R.color.tool_name_dark_blue_color
                else
                    R.color.tool_example_image_not_active_color
            )
        )
        nameView.setTextSize(if (selected) 16f else 14f)
        nameView.setText(additionalInfo)
    }

    /**
     * The tool id is mapped to a feature name, and the last feature with that id is checked. The
     * badge is hidden only if such a feature exists and is premium or unlocked, or the tool
     * appears in the unlocked-tools preference. With no matching feature the badge always shows,
     * even if the preference lists the tool.
     */
    private fun bindPremiumFlag(coloringTool: ColoringTool, featureList: List<Feature>) {
        val toolId = ToolNameRegistry().getToolName(coloringTool.toolId)
        val feature = featureList.findLast { it.id == toolId }
        val isUnlocked = feature?.takeIf {
            (FeatureUnlocker.isPremiumOrUnlocked(it)) || UnlockPrefsHelper
                .isFeatureUnlocked(prefsRepository.unlockedTools, coloringTool.toolId.toString())
        } != null
        val premiumFlag = view.findViewById<ImageView>(ViewIds.premium_flag)
        premiumFlag.visibility = if (isUnlocked) View.GONE else View.VISIBLE
    }

    /**
     * Implemented by the drawer's owner. It receives the bound model of the tapped row.
     */
    interface ToolDrawerClickHandler {
        fun onClickTool(tool: ColoringTool)
    }
}
