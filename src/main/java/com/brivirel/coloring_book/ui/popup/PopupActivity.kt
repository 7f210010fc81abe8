/*
 * Shows one artwork in a popup screen with arrows to step between images, a row of inspiration
 * artworks, and actions to edit, share, duplicate or delete it. The activity builds an
 * ImagePopupViewModel from injected dependencies, gives it a Glide-backed request factory, asks it
 * to open the image named in the launch intent, and then reacts to its LiveData streams. Bitmap
 * requests are loaded into the main ImageView, image ids open the coloring editor, and share,
 * publish and selection data start other screens. A shouldFinish flag, set by arrow clicks and
 * dialog confirmations, decides whether closing uses a plain finish or the shared-element return
 * transition. The progress bar shown in onCreate is hidden by whichever Glide callback fires
 * first, success or failure.
 */
package com.brivirel.coloring_book.ui.popup

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.cache.ImageFileChecker
import com.brivirel.coloring_book.artwork.GlideBitmapRequest
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.artwork.ImageRequestFactory2
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.edit.ColoringActivity
import com.brivirel.coloring_book.gallery.ArtworkItem
import com.brivirel.coloring_book.gallery.MediaGalleryItem
import com.brivirel.coloring_book.image.loader.GlideApp
import com.brivirel.coloring_book.ui.common.BaseAlertDialog
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity
import com.brivirel.coloring_book.ui.media.ArtworkActivity
import com.brivirel.coloring_book.ui.media.MediaSection
import com.brivirel.coloring_book.ui.recolored.RecoloredActivity
import com.brivirel.coloring_book.ui.share_creativity.ShareCreativityActivity
import com.brivirel.coloring_book.ui.share_filters.ShareDataModel
import com.brivirel.coloring_book.utils.display.FragmentTransactions
import com.brivirel.coloring_book.view.FixedContentLoadingProgressBar
import com.brivirel.coloring_book.view.TransitionHelper
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.Locale

class PopupActivity :
    RewardedVideoActivity<ImagePopupViewModel>(),
    BaseAlertDialog.Listener,
    RequestListener<Bitmap>,
    InspirationPopupListener {
    /**
     * Stays null until onCreate assigns it; while it is null, showInspireArts sets the inspiration
     * list's adapter to null.
     */
    private var imageRequests: ImageRequestFactory? = null
    private val requestsFactory: ImageRequestFactory2 = Injection.get().provideImageRequestFactory()
    private val imageChecker: ImageFileChecker = Injection.get().provideImageChecker()
    // Navigation arrows and bottom image layers, shown and hidden together
    private val duplicateViews: List<View?> by lazy {
        listOf<View?>(
            findViewById(R.id.arrowLeftBtn),
            findViewById(R.id.arrowRightBtn),
            findViewById(R.id.image_bottom_layer_1),
            findViewById(R.id.image_bottom_layer_2)
        )
    }
    /**
     * Set to true by the arrow clicks and by any dialog's positive button, and nothing here sets
     * it back to false. It is read by shouldDisableReturnTransition and closeScreen.
     */
    private var shouldFinish: Boolean = false

    /**
     * Constructs the view model here from eight injected dependencies and wraps it in
     * ViewModelFactory; getViewModel passes this factory to ViewModelProviders.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory
        {
            val injection = Injection.get()
            val preferences = injection.providePreferences()
            val connectivity = injection.provideConnectivity()
            val imagesRepository = injection.provideImageRepository()
            val mediaRepository = injection.provideMediaRepository()
            val feedRepository = injection.provideFeedRepository()
            val imageFileOperations = injection.provideProjectStorage()
            val bundledContent = injection.provideResourceLoader()
            val unlockedRemoteFeaturesStatusProvider = injection.provideUnlockedRemoteFeaturesStatusProvider()
            return ViewModelFactory(ImagePopupViewModel(preferences, connectivity, imagesRepository, mediaRepository,
                feedRepository, imageFileOperations, bundledContent, unlockedRemoteFeaturesStatusProvider))
        }

    /**
     * Hides the arrows and bottom layers and rebuilds the menu before the default back handling
     * runs, and refreshes the watermark on the way out.
     */
    override fun onBackPressed() {
        setDuplicateViewsVisible(false)
        invalidateOptionsMenu()
        viewModel.updateWatermark()
        super.onBackPressed()
    }

    /**
     * setContentView and ButterKnife.bind must run before any findViewById below. The view model
     * is given the request factory before it is asked to open the intent's image.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup)
        ButterKnife.bind(this)
        setupToolbar()
        // The name "imageView" must match the name passed to TransitionHelper in shareCreativity
        // for the shared-element animation to pair the views.
        ViewCompat.setTransitionName(findViewById(ViewIds.image_main), "imageView")
        observeDuplicateVisibility()
        observeMenuUpdates()
        initClickListeners()
        val glide = GlideApp.with(this)
        val imageRequests = requestsFactory.createArtworkRequests(glide)
        this.imageRequests = imageRequests
        viewModel.setImageDisplay(imageRequests)
        viewModel.openImageFromIntent(intent)
        // Stays visible until onResourceReady or onLoadFailed hides it.
        findViewById<FixedContentLoadingProgressBar>(ViewIds.progressBar).show()

        // LiveData delivers values only once the activity is started, so registering these after
        // openImageFromIntent does not miss the first values.
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_popup, menu)

        // A null value, meaning nothing has been posted yet, hides the duplicate action.
        // observeMenuUpdates invalidates the menu on every change, so this method runs again with
        // the new value.
        val showActions = viewModel.isTemplateData.value ?: false
        menu.findItem(R.id.duplicate).isVisible = showActions
        return true
    }

    /**
     * Any tag sets shouldFinish, including tags that match neither branch. A later closeScreen,
     * for example from imageRemovedData after a delete, then calls finish() instead of the return
     * transition.
     */
    override fun onDialogPositiveBtnClicked(dialog: BaseAlertDialog, tag: String) {
        if ("delete_dialog" == tag) {
            viewModel.deleteCurrentImage()
            viewModel.updateWatermark()
        } else if ("duplicate_dialog" == tag) {
            viewModel.duplicateCurrentImage()
        }
        shouldFinish = true
    }

    override fun onDialogNegativeBtnClicked(dialog: BaseAlertDialog, tag: String) {
    }

    override fun onDialogShown(dialog: BaseAlertDialog, tag: String) {
    }

    override fun onDialogHidden(dialog: BaseAlertDialog, tag: String) {
    }

    /**
     * Delete and duplicate only open confirmation dialogs; the action itself happens in
     * onDialogPositiveBtnClicked when the user confirms.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                closeScreen()
                true
            }
            R.id.duplicate -> {
                showDuplicateDialog()
                true
            }
            R.id.delete -> {
                showDeleteDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reports shouldFinish to the base class through this hook: false until the user navigates or
     * confirms a dialog, then true.
     */
    override fun shouldDisableReturnTransition(): Boolean {
        return shouldFinish
    }

    private fun setupToolbar() {
        // The title is cleared before the toolbar becomes the action bar, so only the up arrow and
        // the menu items show.
        findViewById<Toolbar>(ViewIds.toolbar).title = ""
        setSupportActionBar(findViewById(ViewIds.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    private fun showNoInternetToast() = Toast.makeText(this, R.string.check_internet, Toast.LENGTH_SHORT).show()

    /**
     * removeObservers drops every observer this activity holds on the LiveData, so calling this
     * more than once never stacks duplicates. Each change invalidates the menu, which re-runs
     * onCreateOptionsMenu.
     */
    private fun observeMenuUpdates() {
        viewModel.isTemplateData.run {
            removeObservers(this@PopupActivity)
            observe(this@PopupActivity, Observer {
                invalidateOptionsMenu()
            })
        }
    }

    /**
     * Uses the same remove-then-observe pattern; a null value counts as false and hides the views.
     */
    private fun observeDuplicateVisibility() {
        viewModel.hasMultipleImagesData.run {
            removeObservers(this@PopupActivity)
            observe(this@PopupActivity, Observer { visible ->
                setDuplicateViewsVisible(visible ?: false)
            })
        }
    }

    /**
     * Passes on the category that createIntent stored under "EXTRA_CATEGORY", which may be null,
     * and finishes this screen so it does not stay under the editor.
     */
    private fun openColoring(imageId: String) = startActivity(ColoringActivity.newIntentStandardMode(this, imageId, intent.getStringExtra("EXTRA_CATEGORY"), null)).also { finish() }

    /**
     * Despite the parameter name, the value is used as plain visibility: true makes each view
     * VISIBLE and false makes it GONE. Views that were not found are skipped.
     */
    private fun setDuplicateViewsVisible(isSharingScreen: Boolean) = duplicateViews.forEach {
        it?.setViewVisibility(isSharingScreen)
    }

    /**
     * The text is always formatted, but it is shown only when there are more than two: a total of
     * 2 gives INVISIBLE, which keeps its layout space, and a total of 3 gives VISIBLE.
     */
    private fun updateInspiredText(total: Int) {
        findViewById<TextView>(ViewIds.text_view_inspired_1).text = String.format(Locale.getDefault(), getString(R.string.get_inspire_new), total)
        findViewById<TextView>(ViewIds.text_view_inspired_1).visibility = if (total <= 2) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Both arrows set shouldFinish after changing the image. The continue button and the main
     * image share one action. The inspired text passes false to openSelectedImage, while
     * onInspirationClick passes true.
     */
    private fun initClickListeners() {
        findViewById<ImageButton>(ViewIds.arrowLeftBtn).setOnClickListener {
            viewModel.showPreviousImage()
            shouldFinish = true
        }
        findViewById<ImageButton>(ViewIds.arrowRightBtn).setOnClickListener {
            viewModel.showNextImage()
            shouldFinish = true
        }
        findViewById<Button>(ViewIds.button_continue).setOnClickListener { viewModel.openEditor() }
        findViewById<ImageView>(ViewIds.image_main).setOnClickListener { viewModel.openEditor() }
        findViewById<ImageButton>(ViewIds.button_publish).setOnClickListener { viewModel.shareImage() }
        findViewById<TextView>(ViewIds.text_view_inspired_1).setOnClickListener { viewModel.openSelectedImage(false) }
    }

    private fun getInspirePrefetchCount(): Int {
        return resources.getInteger(R.integer.item_inspire_initial_prefetch_count)
    }

    /**
     * Each stream below drives one screen reaction. Null or empty ids are ignored, and any
     * non-null noInternet value shows the toast, whatever its contents.
     */
    private fun observeViewModel() {
        viewModel.imageBitmapData.observe(this, Observer { bitmapRequest ->
            loadImage(bitmapRequest)
        })
        viewModel.imageRemovedData.observe(this, Observer { closeScreen() })
        viewModel.openImageIdData.observe(this, Observer { imageId ->
            if (!TextUtils.isEmpty(imageId)) {
                openColoring(imageId)
            }
        })
        viewModel.noInternetData.observe(this, Observer { showError ->
            if (showError != null) {
                showNoInternetToast()
            }
        })
        viewModel.shareData.observe(this, Observer { shareDataModel ->
            if (shareDataModel != null) {
                shareCreativity(shareDataModel)
            }
        })

        viewModel.publishData.observe(this, Observer { pair ->
            if (pair != null) {
                openArtwork(pair.first, pair.second)
            }
        })

        viewModel.imageSelectedData.observe(this, Observer { recoloredPair ->
            if (recoloredPair != null) {
                open(recoloredPair.first, recoloredPair.second)
            }
        })

        viewModel.artworksData.observe(this, Observer { itemMediaGalleryList ->
            if (itemMediaGalleryList != null) {
                // take returns the whole list when it is shorter than the item_inspire_arts_count
                // resource.
                showInspireArts(itemMediaGalleryList.take(resources.getInteger(R.integer.item_inspire_arts_count)))
            }
        })

        // Every emission, whatever its value, makes the view model observe image ids again.
        viewModel.loadingData.observe(this, Observer {
            viewModel.observeImageIds()
        })

        // A null total is treated as 0, which hides the inspired text.
        viewModel.inspirationCount.observe(this, Observer { total ->
            updateInspiredText(total ?: 0)
        })
    }

    /**
     * "delete_dialog" serves as both the builder id and the fragment tag;
     * onDialogPositiveBtnClicked matches the same string.
     */
    private fun showDeleteDialog() = FragmentTransactions.showFragment(
        supportFragmentManager,
        BaseAlertDialog.newInstance(
            with(BaseAlertDialog.Builder("delete_dialog")) {
                setGraphicRes(R.drawable.gr_delete)
                setTitleRes(R.string.action_delete_msg)
                setNegativeBtnRes(R.string.btn_cancel)
                setPositiveBtnRes(R.string.btn_ok)
                build()
            }
        ),
        "delete_dialog"
    )

    /**
     * Mirrors showDeleteDialog, using the tag "duplicate_dialog" that onDialogPositiveBtnClicked
     * checks for.
     */
    private fun showDuplicateDialog() {
        FragmentTransactions.showFragment(
            supportFragmentManager,
            BaseAlertDialog.newInstance(
                with(BaseAlertDialog.Builder("duplicate_dialog")) {
                    setGraphicRes(R.drawable.gr_duplicate_artwork)
                    setTitleRes(R.string.action_duplicate_artwork)
                    setNegativeBtnRes(R.string.btn_cancel)
                    setPositiveBtnRes(R.string.btn_ok)
                    build()
                }
            ),
            "duplicate_dialog"
        )
    }

    /**
     * Hides the arrows and layers and rebuilds the menu first. It then finishes at once when
     * shouldFinish is true, and otherwise runs the shared-element return transition.
     */
    private fun closeScreen() {
        setDuplicateViewsVisible(false)
        invalidateOptionsMenu()
        if (shouldFinish) {
            finish()
        } else {
            supportFinishAfterTransition()
        }
    }

    /**
     * ViewModelProviders returns the instance already held for this activity if there is one;
     * otherwise it uses the factory from getViewModelProviderFactory.
     */
    override fun getViewModel(): ImagePopupViewModel
        = ViewModelProviders
.of(this, viewModelProviderFactory).get(ImagePopupViewModel::class.java)

    /**
     * The nullable receiver makes a missing view a no-op. GONE, unlike INVISIBLE, also removes the
     * view's layout space.
     */
    private fun View?.setViewVisibility(visible: Boolean) {
        this?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Does nothing when there is no request or no main ImageView. Registering this activity as
     * listener routes both outcomes to the callbacks that hide the progress bar.
     */
    private fun loadImage(bitmapRequest: GlideBitmapRequest?) {
        if (bitmapRequest != null && findViewById<ImageView>(ViewIds.image_main) != null) {
            bitmapRequest
                .transition(BitmapTransitionOptions().crossFade())
                .listener(this)
                .into(findViewById<ImageView>(ViewIds.image_main))
        }
    }

    /**
     * Returning false lets Glide carry on and set the bitmap into the ImageView with the
     * cross-fade.
     */
    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        findViewById<FixedContentLoadingProgressBar>(ViewIds.progressBar)?.hide()
        return false
    }

    /**
     * Returning false leaves failure handling to Glide's target; this callback only hides the
     * progress bar.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        findViewById<FixedContentLoadingProgressBar>(ViewIds.progressBar)?.hide()
        return false
    }

    /**
     * With openSelected false, the item's media and user are published, and a null item does
     * nothing. With openSelected true, the item is ignored and the selected image is opened with
     * true.
     */
    override fun onInspirationClick(item: MediaGalleryItem?, openSelected: Boolean) {
        if (!openSelected) {
            if (item != null)
                viewModel.publishArtwork(item.getMedia(), item.getUser())
        } else
            viewModel.openSelectedImage(true)
    }

    /**
     * Without a user, no screen is opened.
     */
    private fun openArtwork(media: Media, user: User?) {
        if (user != null) {
            startActivity(
                ArtworkActivity.createIntent(
                    this, media, user,
                    MediaSection.Recolored
                )
            )
        }
    }

    /**
     * Builds a new horizontal layout manager and adapter on every artworksData update. The
     * prefetch count comes from a resource integer.
     */
    private fun showInspireArts(list: List<ArtworkItem>) {
        val lm = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false).apply {
            setInitialPrefetchItemCount(getInspirePrefetchCount())
        }
        findViewById<RecyclerView>(ViewIds.rv_inspire_arts).run {
            layoutManager = lm
            adapter = imageRequests?.let { InspirationPopupAdapter(list, it, imageChecker, this@PopupActivity) }
        }
    }

    private fun open(imagePath: String?, isInspiration: Boolean) = startActivity(RecoloredActivity.createIntent(this, imagePath, isInspiration))

    /**
     * Records the share for the interstitial ad controller and refreshes the watermark before
     * leaving. The shared-element animation is used only on Marshmallow or later, and only when
     * the main image and the window exist; otherwise the share screen starts plainly.
     */
    private fun shareCreativity(shareDataModel: ShareDataModel) {
        InterstitialAdController.trackSharingScreenFromContinue()
        val intent = ShareCreativityActivity.createIntent(this, shareDataModel, false)
        val window = this.window
        viewModel.refreshWatermark()
        if (findViewById<ImageView>(ViewIds.image_main) != null && window != null && TransitionHelper.isAtLeastMarshmallow()) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                *TransitionHelper.getSharedElementPairs(
                    window,
                    findViewById(ViewIds.image_main),
                    "imageView"
                )
            )
            startActivity(intent, options.toBundle())
        } else {
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Stores the id under "ARG_ID" and the category under "EXTRA_CATEGORY". The category may
         * be null, and openColoring later passes it on to ColoringActivity.
         */
        fun createIntent(context: Context, imageId: String, category: String?): Intent {
            val intent = Intent(context, PopupActivity::class.java)
            intent.putExtra("ARG_ID", imageId)
            intent.putExtra("EXTRA_CATEGORY", category)
            return intent
        }
    }
}
