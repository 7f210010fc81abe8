/*
 * Shows the three coloring tool buttons (drawing, fill, eraser) and keeps their look in step with
 * the selected tool. Clicks are only forwarded to a shared ColoringToolsButtonsViewModel, and the
 * visual changes arrive back as view model events. Those events set elevation, icon tints, alpha
 * and scale, and icon images. Listeners and observers are attached in onViewCreated because every
 * handler looks its views up through requireView(). Observers are bound to viewLifecycleOwner, so
 * they stop when the view is destroyed.
 */
package com.brivirel.coloring_book.edit

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.k.util.DimensionUtils
import com.brivirel.coloring_book.edit.coloring_tools.DrawingToolsRepository
import com.brivirel.coloring_book.edit.data.ColoringButtonsChangeImageResourceData
import com.brivirel.coloring_book.edit.data.ColoringButtonsChangeStateData
import com.brivirel.coloring_book.ui.common.BaseFragment
import com.brivirel.mandala.coloring.book.R

class ColoringToolsButtonsFragment : BaseFragment<ColoringToolsButtonsViewModel>() {

    /**
     * The cast means this fragment must be hosted by ColoringActivity, otherwise requireActivity()
     * as ColoringActivity throws ClassCastException.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory =
            (requireActivity() as ColoringActivity).viewModelProviderFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coloring_tools_buttons, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps call requireView(), which throws until onCreateView has returned a view, so
        // they cannot move earlier in the lifecycle.
        initClickListeners()
        initObservers()
    }

    /**
     * Each button only reports its click to the view model; selection alpha, scale and tints
     * change only when the matching view model events come back.
     */
    private fun initClickListeners() {
        requireView().findViewById<ImageView>(ViewIds.btn_drawing_tool).apply {
            setOnClickListener {
                viewModel.clickBtnDrawing()
            }
        }
        requireView().findViewById<ImageView>(ViewIds.btn_fill_tool).apply {
            setOnClickListener {
                viewModel.clickBtnFilling()
            }
        }
        requireView().findViewById<ImageView>(ViewIds.btn_eraser).apply {
            setOnClickListener {
                viewModel.clickBtnEraser()
            }
        }
    }

    private fun initObservers() {
        // The elevation observer ignores the payload, so any emission applies elevation, while the
        // other three observers skip null values through let.
        viewModel.observeSetButtonsElevationEvent().observe(viewLifecycleOwner, Observer {
            setButtonsElevation()
        })
        viewModel.observeSetAdjustButtonIconsColorsEvent().observe(viewLifecycleOwner, Observer {
            it?.let { s -> adjustButtonIconsColors(s.currentColor, s.coloringToolId, s.isEraser, s.isDrawing) }
        })
        viewModel.observeAdjustButtonsAlphaEvent().observe(viewLifecycleOwner, Observer {
            // The pair is read as first = isEraser, second = isDrawing, the order in which
            // ColoringToolsButtonsViewModel.adjustButtonsAlpha builds it.
            it?.let { adjustButtonsAlpha(it.first, it.second) }
        })
        viewModel.observeSetImageResourceOfButtonsEvent().observe(viewLifecycleOwner, Observer {
            it?.let { s -> setImageResourceOfButton(s.isEraser, s.isDrawing, s.drawingRes) }
        })
    }

    /**
     * All six views, the three buttons and their three icon views, get the same 24 dp elevation,
     * converted to pixels in setElevation.
     */
    private fun setButtonsElevation() {
        setElevation(requireView().findViewById(ViewIds.btn_eraser), 24.0f)
        setElevation(requireView().findViewById(ViewIds.btn_fill_tool), 24.0f)
        setElevation(requireView().findViewById(ViewIds.btn_drawing_tool), 24.0f)
        setElevation(requireView().findViewById(ViewIds.iv_eraser), 24.0f)
        setElevation(requireView().findViewById(ViewIds.iv_fill_tool), 24.0f)
        setElevation(requireView().findViewById(ViewIds.iv_drawing_tool), 24.0f)
    }

    private fun setElevation(view: View, elevation: Float) {
        // ViewCompat takes pixels, so the dp value is converted by DimensionUtils and then turned
        // into a Float.
        ViewCompat.setElevation(view, DimensionUtils.dpToPx(elevation).toFloat())
    }

    /**
     * The eraser flag wins: when it is true nothing changes; otherwise isDrawing picks whether the
     * drawing or the fill icon receives drawingRes, and the eraser icon is never touched here.
     */
    private fun setImageResourceOfButton(isEraser: Boolean, isDrawing: Boolean, drawingRes: Int) {
        if (!isEraser) {
            if (isDrawing) {
                requireView().findViewById<ImageView>(ViewIds.iv_drawing_tool).apply {
                    setImageResource(drawingRes)
                }
            } else {
                requireView().findViewById<ImageView>(ViewIds.iv_fill_tool).apply {
                    setImageResource(drawingRes)
                }
            }
        }
    }

    /**
     * Only the icon of the active tool takes a colour, the rest get R.color.fab_menu_icon; e.g.
     * isEraser=false, isDrawing=false tints the fill icon with currentColor and leaves the eraser
     * and drawing icons at the default colour.
     */
    private fun adjustButtonIconsColors(
            currentColor: Int, coloringToolId: Int, isEraser: Boolean, isDrawing: Boolean) {
        val iconDefaultColor = ContextCompat.getColor(requireContext(), R.color.fab_menu_icon)
        setTint(requireView().findViewById(ViewIds.iv_eraser), if (isEraser) currentColor else iconDefaultColor)
        setTint(requireView().findViewById(ViewIds.iv_fill_tool), if (isEraser || isDrawing) iconDefaultColor else currentColor)
        // Some drawing tools use a fixed icon tint instead of the current color
        val drawingColor = when (coloringToolId) {
                    DrawingToolsRepository.SPARKLES_GOLD_TOOL_ID -> Color.parseColor("#b09848")
                    DrawingToolsRepository.SNOWFLAKE_TOOL_ID -> Color.parseColor("#acc7f3")
                    DrawingToolsRepository.SPARKLES_SILVER_TOOL_ID -> Color.parseColor("#b1b1bd")
                    else -> currentColor
        }
        // The drawing icon uses drawingColor only when the drawing tool is active and the eraser
        // is not, so the fixed tool tints never show on other icons.
        setTint(requireView().findViewById(ViewIds.iv_drawing_tool), if (isEraser || !isDrawing) iconDefaultColor else drawingColor)
    }

    private fun setTint(imageView: ImageView, color: Int) {
        // ImageView.setColorFilter(int) tints with PorterDuff SRC_ATOP, so the icon keeps its
        // shape and transparency but takes the given colour.
        imageView.setColorFilter(color)
    }

    /**
     * Exactly one tool ends up selected per call, and isEraser takes priority over isDrawing; e.g.
     * (true, true) selects the eraser.
     */
    private fun adjustButtonsAlpha(isEraser: Boolean, isDrawing: Boolean) {
        if (!isEraser) {
            if (isDrawing) {
                selectToolIcon(requireView().findViewById(ViewIds.btn_drawing_tool), requireView().findViewById(ViewIds.iv_drawing_tool), true)
                selectToolIcon(requireView().findViewById(ViewIds.btn_fill_tool), requireView().findViewById(ViewIds.iv_fill_tool), false)
                selectToolIcon(requireView().findViewById(ViewIds.btn_eraser), requireView().findViewById(ViewIds.iv_eraser), false)
            } else {
                selectToolIcon(requireView().findViewById(ViewIds.btn_drawing_tool), requireView().findViewById(ViewIds.iv_drawing_tool), false)
                selectToolIcon(requireView().findViewById(ViewIds.btn_fill_tool), requireView().findViewById(ViewIds.iv_fill_tool), true)
                selectToolIcon(requireView().findViewById(ViewIds.btn_eraser), requireView().findViewById(ViewIds.iv_eraser), false)
            }
        } else {
            selectToolIcon(requireView().findViewById(ViewIds.btn_drawing_tool), requireView().findViewById(ViewIds.iv_drawing_tool), false)
            selectToolIcon(requireView().findViewById(ViewIds.btn_fill_tool), requireView().findViewById(ViewIds.iv_fill_tool), false)
            selectToolIcon(requireView().findViewById(ViewIds.btn_eraser), requireView().findViewById(ViewIds.iv_eraser), true)
        }
    }

    private fun selectToolIcon(btn: View, iv: View, selectThis: Boolean) {
        // A selected tool gets alpha 1.0 and an icon scaled to 1.15; every other tool is dimmed to
        // 0.6 alpha and restored to scale 1.0, so earlier selections are undone.
        btn.alpha = if (selectThis) 1.0f else 0.6f
        iv.scaleX = if (selectThis) 1.15f else 1.0f
        iv.scaleY = if (selectThis) 1.15f else 1.0f
    }

    /**
     * Returns the instance held by ColoringActivity rather than creating one, so this fragment
     * shares its events with whatever else uses that activity property.
     */
    override fun getViewModel(): ColoringToolsButtonsViewModel =
            (requireActivity() as ColoringActivity).coloringToolsButtonsViewModel
}
