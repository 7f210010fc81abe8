/*
 * Runs the coloring screen: an ImageView zoomed and panned by a PhotoViewAttacher, with a
 * ColoringView added on top inside a container. On view creation, the fragment shows the progress
 * state, listens for layout changes and subscribes to view model events. The first image event
 * builds the attacher, the drawing view and the tool setup, then asks the view model to load.
 * Later events pass layers, fills and reset or background requests to the ColoringView. The canvas
 * field keeps the last canvas bitmap so onResume can send it again, and the hosting activity must
 * implement ColoringFragmentOwner.
 */
package com.brivirel.coloring_book.edit

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.edit.coloring_tools.ColoringToolsRepository
import com.brivirel.coloring_book.edit.coloring_tools.models.ColoringTool
import com.brivirel.coloring_book.edit.coloring_tools.models.FillingTool
import com.brivirel.coloring_book.edit.data.FillResult
import com.brivirel.coloring_book.edit.data.ImageLayers
import com.brivirel.coloring_book.edit.drawing.view.ColoringView
import com.brivirel.coloring_book.edit.utils.ColoringTouchAdapter
import com.brivirel.coloring_book.edit.utils.configImagePosition
import com.brivirel.coloring_book.edit.utils.detectDrawingArea
import com.brivirel.coloring_book.edit.utils.getTouchPointOfEvent
import com.brivirel.coloring_book.ui.common.BaseFragment
import com.brivirel.mandala.coloring.book.R
import uk.co.senab.photoview.PhotoViewAttacher

class ColoringFragment : BaseFragment<ColoringFragmentViewModel>(), View.OnLayoutChangeListener {

    /**
     * Both are taken from the component singleton when the fragment is constructed, not when a
     * view exists.
     */
    private val coloringToolsRepository: ColoringToolsRepository = ColoringBookComponent.getInstance().coloringToolsRepository
    private val performanceChecker: PerformanceChecker = ColoringBookComponent.getInstance().performanceChecker

    /**
     * These four stay null until the first image arrives and loadImage builds them; the ?. calls
     * below skip work before that.
     */
    private var coloringView: ColoringView? = null
    private var coloringTouchAdapter: ColoringTouchAdapter? = null
    private var attacher: PhotoViewAttacher? = null
    /**
     * The last canvas bitmap from initImage or updateImage, sent again in onResume.
     */
    private var canvas: Bitmap? = null

    /**
     * Read from the owner on every access, so a tool change in the activity is seen at the next
     * read.
     */
    private val coloringToolId: Int
        get() = coloringFragmentOwner.coloringToolId

    /**
     * requireActivity throws IllegalStateException when the fragment is detached, and the cast
     * throws ClassCastException if the activity does not implement ColoringFragmentOwner.
     */
    private val coloringFragmentOwner: ColoringFragmentOwner
        get() = requireActivity() as ColoringFragmentOwner

    override fun getViewModel(): ColoringFragmentViewModel = coloringFragmentOwner.coloringFragmentViewModel

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory = coloringFragmentOwner.coloringViewModelProviderFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coloring, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // false keeps the drawing container invisible behind the progress state until ColoringView
        // reports that it is initialized.
        adjustProgressBarVisibility(false)

        image?.addOnLayoutChangeListener(this)

        initObservers(viewModel)
    }

    override fun onDestroy() {
        image?.setImageDrawable(null)

        canvas = null

        super.onDestroy()
    }

    /**
     * Runs on every layout pass of the image: it positions the image for the size from
     * performanceChecker, then tells the view model that the layout is ready.
     */
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        image?.let {
            it.configImagePosition(performanceChecker.getImageSize())
        }

        viewModel.emitImageLayoutReadySubjectItem(true)
    }

    private fun initObservers(viewModel: ColoringFragmentViewModel) {
        // Every observer is bound to viewLifecycleOwner, so none of them outlives the fragment's
        // view.
        viewModel.observeImageResetEvent().observe(viewLifecycleOwner, Observer { isNeedReset -> observeImageResetEvent(isNeedReset) })
        viewModel.observeInitImageEvent().observe(viewLifecycleOwner, Observer { drawingLayers -> initImage(drawingLayers) })
        viewModel.observeUpdateImageEvent().observe(viewLifecycleOwner, Observer { fillResult -> updateImage(fillResult) })
        viewModel.observeImage().observe(viewLifecycleOwner, Observer { image -> observeImage(image) })

        viewModel.observePrepareToColoringEvent().observe(viewLifecycleOwner, Observer {
            attacher?.let {
                // Scales to 2 and back to 1 without animation, leaving the image at scale 1 before
                // zoom is switched on or off by the owner.
                it.setScale(2.0f, false)
                it.setScale(1.0f, false)
                it.setZoomable(coloringFragmentOwner.isEnabledScaleAndDrag)
            }

            if (coloringFragmentOwner.isNeedAutoFill) {
                autoFillForColoringPremiumScreen()
            }
        })

        viewModel.observeChangeBackgroundColorEvent().observe(viewLifecycleOwner, Observer { backgroundColor -> if (backgroundColor != null) changeBackgroundColor(backgroundColor) })
    }

    /**
     * Looked up on every access; it returns null when no view exists, unlike drawingViewContainer,
     * which throws through requireView.
     */
    private val image: ImageView?
        get() = view?.findViewById(ViewIds.image)

    private val drawingViewContainer: FrameLayout
        get() = requireView().findViewById(ViewIds.drawingViewContainer)

    /**
     * Only gradient and texture filling tools auto-fill; the tool is then cast to FillingTool, and
     * its example dots are filled relative to the image size with animation off by default.
     */
    private fun autoFillForColoringPremiumScreen() {
        if (coloringToolsRepository.isGradientFilling(coloringToolId) || coloringToolsRepository.isTextureFilling(coloringToolId)) {
            val coloringTool = coloringToolsRepository.getColoringToolByToolId(coloringToolId) as FillingTool

            viewModel.autoFillByDots(performanceChecker.getImageSize().toFloat(), coloringTool.dotsForExample)
        }
    }

    private fun observeImage(image: Image?) {
        // The observer removes itself on first delivery, so the views below are built once; a null
        // image finishes the activity.
        viewModel.observeImage().removeObservers(viewLifecycleOwner)

        if (image == null) {
            requireActivity().finish()
            return
        }

        loadImage(image)
    }

    private fun loadImage(image: Image) {
        // Order matters: initDrawingView hooks the touch adapter into the attacher created here,
        // and adjustDrawingToolsViews needs the view, adapter and attacher before the view model
        // starts loading.
        initImageView()
        initDrawingView()
        adjustDrawingToolsViews(coloringToolsRepository.getColoringToolByToolId(coloringToolId))

        viewModel.loadImage()
        viewModel.observeCanvas()
        viewModel.prepareToColoring(image)
    }

    private fun observeImageResetEvent(isNeedReset: Boolean?) {
        // A null value counts as no reset; a reset clears the drawing and animates the scale back
        // to 1.
        if (isNeedReset != null && isNeedReset) {
            coloringView?.clear()
            attacher?.setScale(1.0f, true)
        }
    }

    private fun updateImage(fillResult: FillResult?) {
        if (fillResult != null) {
            // The canvas is stored even while paused, but it is pushed to the view only when
            // resumed; onResume sends the stored one otherwise.
            canvas = fillResult.canvas

            if (isResumed) {
                coloringView?.changeCanvas(fillResult)
            }
        }
    }

    private fun changeBackgroundColor(backgroundColor: Int) {
        coloringView?.changeBackgroundColor(backgroundColor)
    }

    /**
     * true hides the progress wrapper (GONE) and shows the container; false does the reverse but
     * uses INVISIBLE, so the container keeps its layout space.
     */
    private fun adjustProgressBarVisibility(isViewInitialized: Boolean) {
        if (isViewInitialized) {
            viewModel.setProgressBarWrapperVisibility(View.GONE)
            drawingViewContainer.visibility = View.VISIBLE
        } else {
            viewModel.setProgressBarWrapperVisibility(View.VISIBLE)
            drawingViewContainer.visibility = View.INVISIBLE
        }
    }

    private fun initImageView() {
        // The ImageView's scale type is read before the attacher takes the view, then applied to
        // the attacher.
        val scaleType = image!!.scaleType

        attacher = PhotoViewAttacher(view!!.findViewById(ViewIds.image))
        attacher!!.setMaximumScale(resources.getDimension(R.dimen.maximum_scale))
        attacher!!.setScaleType(scaleType)
        attacher!!.setOnViewTapListener(PhotoViewAttacher.OnViewTapListener { view, motionEvent -> this.handleTapEvent(motionEvent) })
    }

    /**
     * Always returns true, so each tap is consumed. While the touch adapter is active, taps do
     * nothing; otherwise the tap becomes an image point and fills only for a non-drawing tool,
     * with fill animation turned on first.
     */
    private fun handleTapEvent(motionEvent: MotionEvent): Boolean {
        if (coloringTouchAdapter != null && coloringTouchAdapter!!.isActive) {
            return true
        } else {
            val touchPoint: Point? = attacher?.let { it.getTouchPointOfEvent(motionEvent, image!!) }

            if (touchPoint != null && !coloringToolsRepository.getColoringToolByToolId(coloringToolId).isDrawing) {
                viewModel.colorizer.setEnableAnimateFilling(true)
                onImageClick(touchPoint)
            }

            return true
        }
    }

    private fun initDrawingView() {
        coloringView = ColoringView(requireContext(),
                coloringToolsRepository.toolsForColoringView,
                coloringFragmentOwner.bgColor
        )

        // This LiveData decides when the progress state gives way to the drawing container.
        coloringView!!.isViewInitialized.observe(viewLifecycleOwner, Observer { isViewInitialized -> handleIsImageInitResult(isViewInitialized) })

        drawingViewContainer.addView(coloringView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ))

        // The adapter wraps the view and becomes the attacher's transform listener, so zoom and
        // pan changes reach the drawing view.
        coloringTouchAdapter = ColoringTouchAdapter(coloringView!!)

        attacher?.setOnTransformListener(coloringTouchAdapter)
    }

    private fun handleIsImageInitResult(isViewInitialized: Boolean?) {
        // A null value counts as not initialized for both the view model and the progress state.
        viewModel.imageInit(isViewInitialized != null && isViewInitialized)
        adjustProgressBarVisibility(isViewInitialized != null && isViewInitialized)
    }

    private fun adjustDrawingToolsViews(coloringTool: ColoringTool?) {
        val needSizeSeekBar = coloringTool!!.isNeedSizeSeekBar

        // Drawing tools get the tool id and the owner's color, turn the touch adapter on and set
        // the attacher's two-finger dragging flag; other tools reverse both.
        if (coloringTool!!.isDrawing) {
            coloringView?.toolId = coloringToolId
            coloringView?.color = coloringFragmentOwner.colorForDrawing
            coloringTouchAdapter?.isActive = true
            attacher?.setTwoFingersDraggingOnly(true)
        } else {
            coloringTouchAdapter?.isActive = false
            attacher?.setTwoFingersDraggingOnly(false)
        }

        if (needSizeSeekBar) {
            coloringView?.lineSizeIndex = 3
        }
    }

    private fun initImage(drawingLayers: ImageLayers?) {
        if (drawingLayers != null) {
            canvas = drawingLayers.canvas

            // A missing canvas gives 0 × 0 as the size passed to the view.
            val width = if (canvas == null) 0 else canvas!!.width
            val height = if (canvas == null) 0 else canvas!!.height

            // The stub is set first, and the drawing area is then taken from the image when the
            // layers are handed over; attacher.update runs last so the attacher sees the new
            // drawable.
            image?.setImageResource(performanceChecker.getImageStubResource())

            setDefaultDrawingMask()

            coloringView?.initImage(
                    drawingLayers.texture,
                    drawingLayers.drawingLayer,
                    drawingLayers.circuit,
                    drawingLayers.canvas,
                    drawingLayers.background,
                    width,
                    height,
                    image?.detectDrawingArea()
            )

            attacher?.update()
        }
    }

    private fun setDefaultDrawingMask() {
        // A 1 × 1 ARGB_8888 bitmap filled with opaque black is sent as the segment mask.
        val alphaMask = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

        alphaMask.eraseColor(Color.BLACK)

        coloringView?.sendChangeDrawingSegmentMaskCommandToRender(alphaMask)
    }

    private fun onImageClick(location: Point) {
        // The click is ignored while the owner disables image clicks; otherwise the point, the
        // drawing color and the current tool's id go to the view model.
        if (coloringFragmentOwner.isImageClickEnabled) {
            viewModel.onImageClick(location, coloringFragmentOwner.colorForDrawing, coloringToolsRepository.getColoringToolByToolId(coloringToolId).toolId)
        }
    }

    override fun onResume() {
        super.onResume()

        if (canvas != null) {
            // Re-sends the stored canvas with both optional parts null and the flag false.
            coloringView?.changeCanvas(FillResult(canvas!!, null, null, false))
        }
    }

    override fun onPause() {
        super.onPause()

        // Pausing cancels editing, ends any open line on tablets and stops canvas animation.
        viewModel.colorizer.cancelEditing()

        endDrawingAfterRotateOnTablet()

        coloringView?.endCanvasAnimation()
    }

    private fun endDrawingAfterRotateOnTablet() {
        if (resources.getBoolean(R.bool.is_tablet)) {
            coloringView?.sendEndLineCommand()
        }
    }

    override fun onStart() {
        super.onStart()

        // The view's onResume and onPause follow the fragment's start and stop, not its resume and
        // pause.
        coloringView?.onResume()
    }

    override fun onStop() {
        super.onStop()

        coloringView?.onPause()
    }
}
