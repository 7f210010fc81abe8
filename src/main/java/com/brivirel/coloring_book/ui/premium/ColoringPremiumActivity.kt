/*
 * Shows an unlock screen for a single coloring tool and acts as owner of a coloring fragment that
 * demonstrates the tool. createIntent sets the tool id and image id as intent extras. The tool id
 * supplies the displayed tool name and coloringToolId, and the image id is stored on the
 * ColoringFragmentViewModel. One ViewModelFactory carries the success callback, the feature view
 * model and the coloring view model. coloringFragmentViewModel resolves the coloring model through
 * ViewModelProviders with that factory. onCreate subscribes to the model's progress visibility
 * events to show or hide the progress bar wrapper.
 */
package com.brivirel.coloring_book.ui.premium

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.edit.ColoringFragmentOwner
import com.brivirel.coloring_book.edit.ColoringFragmentViewModel
import com.brivirel.coloring_book.edit.coloring_tools.FillingToolsRepository
import com.brivirel.coloring_book.unlock.PremiumUnlockViewModel
import com.brivirel.coloring_book.unlock.UnlockFeature
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R

/**
 * Purchase screen to unlock a coloring tool.
 */
class ColoringPremiumActivity : UnlockFeatureActivity<PremiumUnlockViewModel>(), ColoringFragmentOwner {

    /**
     * Resolved on first access, which has to come after the layout is set; findViewById gives null
     * if the layout has no such id.
     */
    private val exampleToolName: TextView? by lazy { findViewById<TextView>(R.id.example_tool_name) }

    private val progressBarWrapper: FrameLayout? by lazy { findViewById<FrameLayout>(R.id.progress_bar_wrapper) }

    /**
     * Taken at construction, so the repository below exists before onCreate reads the tool name.
     */
    private val injection = Injection.get()

    private val coloringToolsRepository = injection.provideColoringToolsRepository()

    override fun getLayoutResId() = R.layout.activity_coloring_premium

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        // Each call builds a new coloring view model and a new factory around finishWithSuccess()
        // and the feature view model.
        return ViewModelFactory(finishWithSuccess(), createFeatureViewModel(), createColoringFragmentViewModel())
    }

    private fun createColoringFragmentViewModel(): ColoringFragmentViewModel {
        val preferences = injection.providePreferences()
        val connectivity = injection.provideConnectivity()
        val imagesRepository = injection.provideImageRepository()
        val relaxingSoundsManager = injection.provideRelaxingSoundsManager()
        val performanceChecker = injection.providePerformanceChecker()
        val imageCreator = injection.provideImageCreator()
        val coloringToolsRepository = injection.provideColoringToolsRepository()
        val unlockedFeaturesStatusProvider = injection.provideUnlockedRemoteFeaturesStatusProvider()
        val colorizer = injection.provideColorizer()
        val coloringFragmentViewModel = ColoringFragmentViewModel(
                preferences,
                connectivity,
                imagesRepository,
                relaxingSoundsManager,
                performanceChecker,
                imageCreator,
                coloringToolsRepository,
                unlockedFeaturesStatusProvider,
                colorizer
        )

        // Reads the "imageId" extra written by createIntent; it is null if the activity was
        // started without that extra.
        coloringFragmentViewModel.imageId = intent.getStringExtra("imageId")
        return coloringFragmentViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses tool id 0 if EXTRA_TOOL_ID is absent, while coloringToolId defaults to
        // FILL_TOOL_ID.
        exampleToolName?.setText(coloringToolsRepository.getColoringToolByToolId(intent.getIntExtra("EXTRA_TOOL_ID", 0)).nameResource)

        // The activity is the lifecycle owner, so delivery follows its lifecycle and stops when it
        // is destroyed.
        coloringFragmentViewModel.observeChangeProgressBarVisibilityEvent()
                .observe(this, Observer {
                    // Null events are skipped; other values go straight to View.setVisibility, so
                    // they must be VISIBLE, INVISIBLE or GONE.
                    if (it != null)
                        progressBarWrapper?.visibility = it
                }
                )
    }

    override val coloringToolId: Int
        get() {
            // The tool exposed to the coloring fragment; it falls back to the fill tool when the
            // extra is missing.
            return intent.getIntExtra("EXTRA_TOOL_ID", FillingToolsRepository.FILL_TOOL_ID)
        }

    override val coloringFragmentViewModel: ColoringFragmentViewModel
        get() {
            // The model is looked up through the activity's provider on every read, using the same
            // factory that the base class exposes.
            return ViewModelProviders.of(this, viewModelProviderFactory).get(ColoringFragmentViewModel::class.java)
        }

    override val coloringViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            return viewModelProviderFactory
        }

    /**
     * The fragment settings here are fixed: auto-fill on, scale and drag off, image clicks on, red
     * drawing color, and a background from main_bg.
     */
    override val isNeedAutoFill: Boolean
        get() {
            return true
        }

    override val isEnabledScaleAndDrag: Boolean
        get() {
            return false
        }

    override val isImageClickEnabled: Boolean
        get() {
            return true
        }

    override val colorForDrawing: Int
        get() {
            return Color.RED
        }

    override val bgColor: Int
        get() {
            return ContextCompat.getColor(this, R.color.main_bg)
        }

    companion object {

        /**
         * The ARG_ extras carry the screen id, the source, the TOOL feature and the unit id, and
         * EXTRA_TOOL_ID and imageId are read back by this activity. For toolId 5 the unit id is
         * the string "5" and the source is "Unlock Tool " followed by the tool's English name.
         */
        fun createIntent(context: Context, imageId: String, toolId: Int): Intent {
            val intent = Intent(context, ColoringPremiumActivity::class.java)

            intent.putExtra("ARG_SCREEN_ID", "Unlock Feature")
            intent.putExtra("ARG_SOURCE", "Unlock Tool " + Injection.get().provideColoringToolsRepository().getEnglishNameOfTool(toolId))
            intent.putExtra("ARG_FEATURE", UnlockFeature.TOOL)
            intent.putExtra("ARG_FEATURE_UNIT_ID", toolId.toString())
            intent.putExtra("EXTRA_TOOL_ID", toolId)
            intent.putExtra("imageId", imageId)

            return intent
        }
    }
}
