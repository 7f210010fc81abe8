/*
 * Runs the side panel of the coloring screen, which holds a texture list and a magic background
 * button. Once the view exists, it attaches the texture adapter, subscribes to LiveData streams
 * from the view model and sets click handlers. Those streams fill the list, mark the selected
 * texture, redraw items and open or close the panel. Every open or close goes through
 * showTexturesAndFadeView, which switches the list container and a fade overlay together. The
 * fragment must be hosted by ColoringActivity, because it casts the activity to read both the view
 * model and its factory.
 */
package com.brivirel.coloring_book.edit

import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.edit.texture.TextureClickModel
import com.brivirel.coloring_book.edit.texture.TextureModel
import com.brivirel.coloring_book.edit.texture.TexturesAdapter
import com.brivirel.coloring_book.ui.common.BaseFragment
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.view.OnItemClickListener
import com.brivirel.coloring_book.view.texture.TextureCardView
import com.brivirel.mandala.coloring.book.R

class ColoringLeftToolsFragment : BaseFragment<ColoringLeftToolsViewModel>(), OnItemClickListener<Marker> {

    /**
     * A single rotation is kept so that onDestroyView can cancel it and a new tap can replace it.
     */
    private var animator: ObjectAnimator? = null

    private val prefsRepository: AppPreferences = ColoringBookComponent.getInstance().appSettings
    /**
     * Built lazily on first use in initTexturesView and kept per fragment instance, so a recreated
     * view gets the same adapter back.
     */
    private val texturesAdapter: TexturesAdapter by lazy {
        val provider = ColoringBookComponent.getInstance().createUnlockedRemoteFeaturesStatusProvider()
        TexturesAdapter(prefsRepository, provider)
    }

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory =
            (requireActivity() as ColoringActivity).viewModelProviderFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coloring_left_tools, container, false)
    }

    override fun onDestroyView() {
        // Stops a rotation still running on an icon that belongs to the view being destroyed.
        animator?.cancel()
        super.onDestroyView()
    }

    /**
     * All three steps call findViewById on the created view, so they only work from here onward.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTexturesView()
        initObservers()
        initClickListeners()
    }

    override fun getViewModel(): ColoringLeftToolsViewModel =
            (requireActivity() as ColoringActivity).coloringLeftToolsViewModel

    /**
     * Only TextureClickModel is handled, and any other Marker is ignored. Picking a texture
     * applies it and closes the panel, and closing also reports onExpand(false) to the view model.
     */
    override fun onItemClick(view: View, position: Int, model: Marker) {
        when (model) {
            is TextureClickModel -> {
                viewModel.updateTexture(model.model)
                showTexturesAndFadeView(isVisible = false)
            }
        }
    }

    // Rotates the given icon by a quarter turn, cancelling any running rotation first
    private fun animateView(view: ImageView?) {
        if (view != null) {
            animator?.cancel()
            // The animation always runs from 0 to 90 degrees, so each tap restarts from 0 instead
            // of adding to the current angle.
            animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 90f).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 512
            }
            animator?.start()
        }
    }

    private fun initClickListeners() {
        view!!.findViewById<ImageView>(R.id.btn_textures).setOnClickListener {
            animateView(view!!.findViewById(R.id.iv_textures))
            // The panel toggles on the container's visibility: a VISIBLE container closes, and an
            // INVISIBLE or GONE one opens.
            if (isTexturesVisible()) {
                showTexturesAndFadeView(false)
            } else {
                showTexturesAndFadeView(true)
            }
        }

        view!!.findViewById<ImageView>(R.id.btn_magic_background).setOnClickListener {
            viewModel.showMagicPromoIfNeed()
            showTexturesAndFadeView(isVisible = false)
        }

        // A tap on the overlay outside the list closes the panel.
        view!!.findViewById<FrameLayout>(R.id.fadeView).setOnClickListener {
            showTexturesAndFadeView(isVisible = false)
        }
    }

    private fun initObservers() {
        // Null emissions from these streams are skipped.
        viewModel.observeTextures().observe(this, Observer { textures ->
            textures?.let { observeTextures(it) }
        })

        viewModel.observeTextureId().observe(this, Observer { textureId ->
            textureId?.let { texturesAdapter.selectedId = textureId }
        })

        // Passes true for isFromViewModel so that a change requested by the view model is not sent
        // back to it through onExpand.
        viewModel.observeTexturesVisibilityEvent().observe(this, Observer { visible ->
            visible?.let { showTexturesAndFadeView(it, true) }
        })

        viewModel.observeCloseLeftToolsEvent().observe(this, Observer { close ->
            close?.let {
                showTexturesAndFadeView(isVisible = false)
            }
        })

        // This stream and the premium stream both redraw every row; the emitted value only has to
        // be non-null.
        viewModel.observeUpdateTexturesList().observe(this, Observer { isUpdate ->
            isUpdate?.let { texturesAdapter.notifyDataSetChanged() }
        })

        viewModel.observePremium().observe(this, Observer { isPremium ->
            isPremium?.let { texturesAdapter.notifyDataSetChanged() }
        })
    }

    private fun initTexturesView() {
        view!!.findViewById<RecyclerView>(R.id.recycler_texture).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }

        texturesAdapter.setOnItemClickListener(this)
        view!!.findViewById<RecyclerView>(R.id.recycler_texture).adapter = texturesAdapter

        // Below Lollipop the magic background button is disabled and drawn at half alpha; its icon
        // is only dimmed.
        if (!isMagicBackgroundSupported()) {
            view!!.findViewById<ImageView>(R.id.btn_magic_background).apply {
                alpha = 0.5f
                isEnabled = false
            }
            view!!.findViewById<ImageView>(R.id.iv_magic_background).apply {
                alpha = 0.5f
            }
        }
    }

    private fun isTexturesVisible() = view!!.findViewById<TextureCardView>(R.id.recycler_texture_container).visibility == View.VISIBLE

    private fun isMagicBackgroundSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /**
     * An empty list dims and disables the button but is still submitted, which clears the rows. A
     * null list dims and disables the button and leaves the previous rows in place.
     */
    private fun observeTextures(textures: List<TextureModel>?) {
        if (textures != null) {
            view!!.findViewById<ImageView>(R.id.btn_textures).apply {
                alpha = if (textures.isEmpty()) 0.5f else 1f
            }
            view!!.findViewById<ImageView>(R.id.iv_textures).apply {
                alpha = if(textures.isEmpty()) 0.5f else 1f
            }
            view!!.findViewById<ImageView>(R.id.btn_textures).apply {
                isEnabled = textures.isNotEmpty()
            }
            texturesAdapter.submitList(textures)
        } else {
            view!!.findViewById<ImageView>(R.id.btn_textures).apply {
                alpha = 0.5f
            }
            view!!.findViewById<ImageView>(R.id.iv_textures).apply {
                alpha = 0.5f
            }
            view!!.findViewById<ImageView>(R.id.btn_textures).apply {
                isEnabled = false
            }
        }
    }

    private fun setTexturesVisibility(isVisible: Boolean) {
        // True only when the container must change. For example, isVisible=false with a container
        // that is already INVISIBLE gives false and returns early.
        val visibilityChanged = if (isVisible) {
            view!!.findViewById<TextureCardView>(R.id.recycler_texture_container).visibility != View.VISIBLE
        } else {
            view!!.findViewById<TextureCardView>(R.id.recycler_texture_container).visibility == View.VISIBLE
        }

        if (!visibilityChanged) {
            return
        }

        if (isVisible) {
            view!!.findViewById<FrameLayout>(R.id.recycler_texture_container).visibility = View.VISIBLE
        } else {
            // Hiding uses INVISIBLE, so the container keeps its layout space, while the fade
            // overlay uses GONE.
            view!!.findViewById<FrameLayout>(R.id.recycler_texture_container).visibility = View.INVISIBLE
        }

    }

    private fun showFadeView(isVisible: Boolean, isFromViewModel: Boolean) {
        // Changes started by the user are reported through onExpand, and changes pushed by the
        // view model are not.
        if (!isFromViewModel) {
            viewModel.onExpand(isVisible)
        }
        view!!.findViewById<FrameLayout>(R.id.fadeView).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The default of false means that clicks, item picks and the close event all report to the
     * view model. showFadeView runs even when setTexturesVisibility returned early, so onExpand
     * fires on every such call.
     */
    private fun showTexturesAndFadeView(isVisible: Boolean, isFromViewModel: Boolean = false) {
        setTexturesVisibility(isVisible)
        showFadeView(isVisible, isFromViewModel)
    }
}
