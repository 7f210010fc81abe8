/*
 * Shows the coloring tool drawer as a RecyclerView backed by a ToolsAdapter. The adapter is built
 * only when the view model sends the initial feature list. After that, further view model events
 * swap the tool category, the selected tool, the selected color, the example bitmap or the feature
 * list. The fragment registers itself as the adapter's click handler and passes tool clicks back
 * to ColoringToolsDrawerViewModel. Both repositories come from the ColoringBookComponent singleton
 * and are handed to the adapter.
 */
package com.brivirel.coloring_book.edit

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.ads.feature_unlocker.Feature
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.edit.coloring_tools.ColoringToolsRepository
import com.brivirel.coloring_book.edit.coloring_tools.ToolViewHolder
import com.brivirel.coloring_book.edit.coloring_tools.ToolsAdapter
import com.brivirel.coloring_book.edit.coloring_tools.models.ColoringTool
import com.brivirel.coloring_book.edit.data.ColoringDrawerChangeToolByButtonData
import com.brivirel.coloring_book.ui.common.BaseFragment
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.view.decoration.OffsetDecoration
import com.brivirel.mandala.coloring.book.R

class ColoringToolsDrawerFragment : BaseFragment<ColoringToolsDrawerViewModel>(),
        ToolViewHolder.ToolDrawerClickHandler {

    /**
     * Resolved when the fragment object is constructed, so ColoringBookComponent must already be
     * set up by then.
     */
    private val coloringToolsRepository: ColoringToolsRepository
            = ColoringBookComponent.getInstance().coloringToolsRepository

    private val prefsRepository: AppPreferences
            = ColoringBookComponent.getInstance().appSettings

    /**
     * Stays null until initTools runs, and every later handler uses toolsAdapter?., so events that
     * arrive before the feature list are dropped rather than queued.
     */
    private var toolsAdapter: ToolsAdapter? = null

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory =
            (requireActivity() as ColoringActivity).viewModelProviderFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coloring_tools_drawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
    }

    private fun initObservers() {
        // Each observer skips null payloads through let and is bound to viewLifecycleOwner, so it
        // stops with the view.
        viewModel.observeInitToolsData().observe(viewLifecycleOwner, Observer {
            it?.let { initTools(it) }
        })
        viewModel.observeChoseToolByButtonEvent().observe(viewLifecycleOwner, Observer {
            // The button event carries the category choice (isDrawButton) together with the tool
            // state needed for the button tints.
            it?.let { s -> choseToolByButton(s.coloringToolId, s.isEraser, s.isDrawing, s.isDrawButton, s.selectedColor) }
        })
        viewModel.observeSetExampleFilledBitmapEvent().observe(viewLifecycleOwner, Observer {
            it?.let { setExampleFilledBitmap(it) }
        })
        viewModel.observeSelectedToolIdEvent().observe(viewLifecycleOwner, Observer {
            it?.let { setSelectedToolId(it) }
        })
        viewModel.observeSelectedColorEvent().observe(viewLifecycleOwner, Observer {
            it?.let { setSelectedColor(it) }
        })
        viewModel.observeChangeFeaturesListEvent().observe(viewLifecycleOwner, Observer {
            it?.let { setFeaturesList(it) }
        })
    }

    private fun initTools(list: List<Feature>) {
        // The adapter always starts on the drawing tool categories; choseToolByButton later
        // switches it to the filling categories when needed.
        toolsAdapter = ToolsAdapter(
                coloringToolsRepository.categoryListOfDrawingTools, list, this,
                coloringToolsRepository, prefsRepository
        )
        requireView().findViewById<RecyclerView>(ViewIds.tools_rv).apply {
            adapter = toolsAdapter
        }
        requireView().findViewById<RecyclerView>(ViewIds.tools_rv).apply {
            // Each call adds one OffsetDecoration with all four offsets set to 0.
            addItemDecoration(OffsetDecoration(0, 0, 0, 0))
        }
    }

    override fun onClickTool(coloringTool: ColoringTool) {
        // The adapter reports taps through ToolDrawerClickHandler, and the fragment only relays
        // them to the view model.
        viewModel.onClickTool(coloringTool)
    }

    /**
     * Keeps this order: the category list is swapped first, then the button tints are requested,
     * and then the selected tool id is set on the adapter.
     */
    private fun choseToolByButton(coloringToolId: Int, isEraser: Boolean, isDrawing: Boolean, isDrawButton: Boolean, selectedColor: Int) {
        toolsAdapter?.apply {
            setToolsMap(if (isDrawButton) coloringToolsRepository.categoryListOfDrawingTools else coloringToolsRepository.categoryListOfFillingTools)
        }
        // Forwarded to this fragment's own view model, not changed here, so the tool buttons are
        // retinted with the same tool id and flags.
        viewModel.adjustButtonIconsColors(selectedColor, coloringToolId, isEraser, isDrawing)
        toolsAdapter?.apply {
            selectedToolId = coloringToolId
        }
    }

    private fun setExampleFilledBitmap(bitmap: Bitmap) {
        toolsAdapter?.apply {
            // The bitmap is only stored on the adapter; if the adapter does not exist yet, it is
            // lost.
            filledBitmap = bitmap
        }
    }

    private fun setSelectedToolId(toolId: Int) {
        toolsAdapter?.apply {
            // Unlike choseToolByButton, this changes the selection without switching the category
            // list or touching button tints.
            selectedToolId = toolId
        }
    }

    private fun setSelectedColor(color: Int) {
        toolsAdapter?.apply {
            // Only updates the adapter's color; the tool buttons are not retinted from here.
            selectedColor = color
        }
    }

    private fun setFeaturesList(list: List<Feature>) {
        toolsAdapter?.apply {
            // Replaces the adapter's feature list after creation, while initTools uses the first
            // list to build the adapter.
            setFeaturesList(list)
        }
    }

    /**
     * Returns the instance held by ColoringActivity, which requires this fragment to be hosted by
     * that activity.
     */
    override fun getViewModel(): ColoringToolsDrawerViewModel =
            (requireActivity() as ColoringActivity).coloringToolsDrawerViewModel
}
