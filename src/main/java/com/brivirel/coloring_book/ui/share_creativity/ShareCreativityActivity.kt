/*
 * Shows a preview of the user's artwork and lets them send it to other apps, save it to the
 * gallery, copy a hashtag or publish it to the inspire feed. Button clicks call
 * ShareCreativityViewModel2 (from getViewModel). Its LiveData streams, wired in observeViewModel,
 * hand the work on to the SocialShareHelper presenter or to ShareCreativityViewModel. That model's
 * own streams, observed in observeViewState, drive the progress bar, snackbars, toasts, the save
 * menu item and navigation. The three view models share one factory built from the injected
 * dependencies. Saving first passes a storage permission check, and rationaleShown carries its
 * state across recreation.
 */
package com.brivirel.coloring_book.ui.share_creativity

import android.Manifest
import android.app.TaskStackBuilder
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import butterknife.ButterKnife

import androidx.core.view.ViewCompat

import com.brivirel.android.analytics.AnalyticsEvent as TrackingEvent
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.cache.ImageFileChecker
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.cache.ProjectStorage
import com.brivirel.coloring_book.artwork.ArtworkBitmapLoader
import com.brivirel.coloring_book.artwork.ImageRequestFactory2
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.k.util.DimensionUtils
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.social.media.MediaSocialRepository
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.social2.FeedFilter
import com.brivirel.coloring_book.social2.FeedSort
import com.brivirel.coloring_book.storage.PageStorage
import com.brivirel.coloring_book.image.loader.GlideApp
import com.brivirel.coloring_book.image.loader.ResourceLoader
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.ui.common.BaseAlertDialog
import com.brivirel.coloring_book.ui.common.BaseBannerActivity
import com.brivirel.coloring_book.ui.login.LoginActivity
import com.brivirel.coloring_book.ui.main.MainActivity
import com.brivirel.coloring_book.ui.main.MainTab
import com.brivirel.coloring_book.ui.premium.PremiumNavigator
import com.brivirel.coloring_book.ui.share_filters.ShareDataModel
import com.brivirel.coloring_book.ui.share_image.ShareImageFragment
import com.brivirel.coloring_book.ui.share_image.ShareImageViewModel
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.Permissions
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_share_creativity.*

import org.parceler.Parcels

import java.util.Locale

/**
 * Intent extra keys: one holds the Parceler-wrapped ShareDataModel, the other decides where the
 * Later button navigates.
 */
private const val EXTRA_SHARE_DATA = "EXTRA_SHARE_DATA"
private const val EXTRA_FORCE_REDIRECT = "EXTRA_FORCE_REDIRECT"
/**
 * Bundle key that lets rationaleShown survive activity recreation.
 */
private const val ARG_RATIONALE_STATE_FOR_STORAGE = "ARG_RATIONALE_STATE_FOR_STORAGE"
/**
 * Tag given to the settings dialog fragment and checked again in onDialogPositiveBtnClicked, so
 * both uses must stay equal.
 */
private const val PERMISSION_DIALOG = "permission_dialog"
/**
 * Request code checked in onWritePermissionGranted and onWritePermissionDenied; results with any
 * other code are ignored there.
 */
private const val RC_WRITE_STORAGE = 1655
/**
 * Id of the menu item added in code, looked up again in onPrepareOptionsMenu and
 * onOptionsItemSelected.
 */
private const val MENU_ITEM_SAVE = 213

/**
 * Acts as the presenter's ShareListener so finished shares come back through onShared, and as the
 * dialog listener for the permission dialog's buttons.
 */
class ShareCreativityActivity : BaseBannerActivity<ShareCreativityViewModel2>(),
    SocialShareHelper.ShareListener,
    BaseAlertDialog.Listener {

    companion object {
        /**
         * Passing comesFromChat as true makes the Later button rebuild the stack on the profile
         * tab instead of just going back.
         */
        fun createIntent(context: Context, shareData: ShareDataModel, comesFromChat: Boolean): Intent {
            val intent = Intent(context, ShareCreativityActivity::class.java)
            intent.putExtra(EXTRA_SHARE_DATA, Parcels.wrap(shareData))
            intent.putExtra(EXTRA_FORCE_REDIRECT, comesFromChat)
            return intent
        }
    }

    /**
     * Dependencies are resolved when the activity object is constructed, before onCreate, and are
     * only handed on to the view models in getViewModelProviderFactory.
     */
    private val preferences: AppPreferences = Injection.get().providePreferences()
    private val connectivity: NetworkConnectivity = Injection.get().provideConnectivity()
    private val imagesRepository: ImageRepository =
        Injection.get().provideImageRepository()
    private val unlockedFeaturesProvider: UnlockedRemoteFeaturesStatusProvider =
        Injection.get().provideUnlockedRemoteFeaturesStatusProvider()
    private val userRepository: UserRepository =
        Injection.get().provideUserRepository()
    private val imageFileOperations: ProjectStorage =
        Injection.get().provideProjectStorage()
    private val requestsFactory: ImageRequestFactory2 =
        Injection.get().provideImageRequestFactory()
    private val performanceChecker: PerformanceChecker =
        Injection.get().providePerformanceChecker()
    private val imageChecker: ImageFileChecker =
        Injection.get().provideImageChecker()
    private val bundledContent: ResourceLoader =
        Injection.get().provideResourceLoader()
    private val mediaRepository: MediaSocialRepository =
        Injection.get().provideMediaRepository()
    private val imageFiles: PageStorage =
        Injection.get().providePageStorage()

    /**
     * Created in onCreate; its listener is cleared in onDestroy so later share callbacks no longer
     * reach this activity.
     */
    private var presenter: SocialShareHelper? = null
    /**
     * Result of the storage rationale check after the most recent permission attempt;
     * onWritePermissionDenied uses it to decide whether to offer the settings dialog.
     */
    private var rationaleShown = false

    //region ---- live cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_creativity)
        ButterKnife.bind(this)

        savedInstanceState?.let {
            rationaleShown = it.getBoolean(ARG_RATIONALE_STATE_FOR_STORAGE)
        }

        // Created before observeAll because the previewLiveData observer calls into it.
        presenter = SocialShareHelper(this, imageFileOperations).apply {
            setListener(this@ShareCreativityActivity)
        }

        setupToolbar()
        setupHashtag()
        // Raises the progress overlay by 30dp, converted to pixels, so it draws above elevated
        // views.
        ViewCompat.setElevation(progress_layout_bar, DimensionUtils.dpToPx(30))

        getShareImageFragment().setWatermarkEnabled(true)
        // observeAll runs handleIntent and retry before the observers are attached, so the initial
        // share data comes from the intent.
        observeAll()
        initClickListeners()
        setupPublishButton()
    }

    private fun observeAll() {
        observeViewModel()
        observeViewState()
    }

    private fun observeViewState() {
        // Starts the share view model's work. Its results arrive through the observers registered
        // below.
        obtainShareViewModel().retry()

        obtainShareViewModel().getErrorMessage().observe(this, Observer {
            it?.let { showSnackbar(it) }
        })

        obtainShareViewModel().getLoading().observe(this, Observer {
            // The same overlay is also toggled by loadingLiveData in observeViewModel, so
            // whichever model emits last decides its visibility.
            progress_layout_bar.visibility = if (it == true) View.VISIBLE else View.GONE
        })

        // Each saved event opens the premium flow, whatever value it carries.
        obtainShareViewModel().getSavedEvent().observe(this, Observer {
            showPremiumDialog()
        })

        obtainShareViewModel().getCompletedEvent().observe(this, Observer {
            openInspireFeed()
        })

        // An empty path shows the generic error text. Any other path is shown on a second line
        // under the image_saved message.
        obtainShareViewModel().getGalleryUri().observe(this, Observer {
            it?.let {
                Toast.makeText(this,
                    if (it.isEmpty()) getString(R.string.something_went_wrong)
                    else "${getString(R.string.image_saved)}\n$it", Toast.LENGTH_LONG
                ).show()
            }
        })

        // Any non-null saving state re-runs onPrepareOptionsMenu, so the save item's visibility
        // follows saveEnabled.
        obtainShareViewModel().getSavingState().observe(this, Observer {
            it?.let {
                invalidateOptionsMenu()
            }
        })
    }

    private fun showPremiumDialog() {
        PremiumNavigator().startPremiumFromActivity(
            this,
            "Default",
            "Share To Inspire"
        )
    }

    private fun openInspireFeed() {
        // Builds the back stack from MainActivity's declared parents, so Back from the feed does
        // not return here. The inspire tab opens with the ALL filter and RECENT sort.
        TaskStackBuilder.create(this)
            .addNextIntentWithParentStack(
                MainActivity.createIntentForInspire(this, MainTab.INSPIRE, FeedFilter.ALL, FeedSort.RECENT)
            )
            .startActivities()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(ARG_RATIONALE_STATE_FOR_STORAGE, rationaleShown)
    }

    override fun onDestroy() {
        // The listener is detached and the share view model stopped before the base class tears
        // down.
        presenter?.setListener(null)
        obtainShareViewModel().stop()
        super.onDestroy()
    }
    //endregion

    private fun setupHashtag() {
        // Wraps the hashtag in bold tags and inserts it into the use_hashtag template.
        // Html.fromHtml then renders the bold text.
        val text = String.format(
            Locale.getDefault(), "<b>%s</b>",
            getString(R.string.share_hashtag)
        )
        val string = getString(R.string.use_hashtag, text)
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N); older
        // devices use the one-argument form.
        val hashtag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(string)
        }
        text_view_hashtag.text = hashtag
    }

    private fun setupToolbar() {
        toolbar.setTitle(R.string.share_creativity)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The save item is added in code rather than inflated, using MENU_ITEM_SAVE as its id.
        val saveItem = menu.add(
            Menu.NONE,
            MENU_ITEM_SAVE,
            Menu.NONE,
            R.string.save
        )
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        // mutate() gives this menu icon its own drawable state, so the tint does not change the
        // same drawable used elsewhere.
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_save)?.mutate()
        icon?.setTint(ContextCompat.getColor(this, R.color.fab_menu_icon))
        icon?.let { saveItem.setIcon(it) }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Called again after invalidateOptionsMenu, so the item appears only while the share view
        // model reports saveEnabled.
        menu?.findItem(MENU_ITEM_SAVE)
            ?.setVisible(obtainShareViewModel().saveEnabled)
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        // interHelperShouldHandleOnBack always returns true here, so the back-ad request is always
        // flagged before navigating back.
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack())
        onBackPressed()
        return true
    }

    /**
     * Returns true for every item, including unknown ids, so none reach the superclass handler.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            MENU_ITEM_SAVE -> checkStoragePermission()
            android.R.id.home -> {
                getViewModel().showOnBackAds(interHelperShouldHandleOnBack())
                onBackPressed()
            }
        }
        return true
    }

    /**
     * Only forwards the loader and package name; the actual share happens when previewLiveData
     * delivers the pair to the presenter.
     */
    private fun shareWith(sharingRequests: ArtworkBitmapLoader, pkg: String) {
        getViewModel().prepareShare(sharingRequests, pkg)
    }

    private fun saveImage() {
        // Replays the share data on the view model before the presenter starts the gallery share.
        getViewModel().replayShareData()
        presenter?.shareToGallery()
    }

    /**
     * Presenter callback after a share completes; the destination string is passed on unchanged.
     */
    override fun onShared(destination: String) {
        getViewModel().shareToDestination(destination)
    }

    override fun onDialogShown(dialog: BaseAlertDialog, tag: String) {
    }

    override fun onDialogPositiveBtnClicked(dialog: BaseAlertDialog, tag: String) {
        // Only the permission dialog is handled. It opens this app's system settings page so
        // storage access can be granted by hand, and any failure to start that screen is logged
        // instead of thrown.
        if (PERMISSION_DIALOG == tag) {
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            } catch (e: Exception) {
                timber.log.Timber.e(e)
            }
        }
    }

    override fun onDialogHidden(dialog: BaseAlertDialog, tag: String) {
    }

    override fun onDialogNegativeBtnClicked(dialog: BaseAlertDialog, tag: String) {
    }

    private fun showPermissionDialog() {
        // The dialog is built with PERMISSION_DIALOG as its tag and added as a fragment on the
        // back stack, so Back dismisses it.
        val builder = BaseAlertDialog.Builder(PERMISSION_DIALOG)
        builder.setTitleRes(R.string.msg_no_write_permission_save)
        builder.setNegativeBtnRes(R.string.btn_cancel)
        builder.setPositiveBtnRes(R.string.btn_dialog_settings)

        val dialog = BaseAlertDialog.newInstance(builder.build())
        supportFragmentManager
            .beginTransaction()
            .add(dialog, PERMISSION_DIALOG)
            .addToBackStack(null as String?)
            .commit()
    }

    private fun setupPublishButton() {
        button_publish.setText(R.string.publish_to_inspire)
        button_publish.setBackgroundResource(R.drawable.bg_button_purple)
    }

    private fun initClickListeners() {
        // Each click builds a fresh bitmap loader bound to this activity's Glide requests; every
        // share button differs only in the package string it passes.
        button_facebook.setOnClickListener {
            shareWith(obtainRequestManager(), "com.facebook.katana")
        }

        button_messenger.setOnClickListener {
            shareWith(obtainRequestManager(), "com.facebook.orca")
        }

        button_twitter.setOnClickListener {
            shareWith(obtainRequestManager(), "com.twitter.android")
        }

        button_instagram.setOnClickListener {
            shareWith(obtainRequestManager(), "com.instagram.android")
        }

        button_more.setOnClickListener {
            shareWith(obtainRequestManager(), "")
        }

        text_view_hashtag.setOnClickListener {
            val clipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the hashtag as plain text with no clip label, confirms it with a toast and
            // records an analytics event.
            val clipData = ClipData.newPlainText(null, getString(R.string.share_hashtag))
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(
                this@ShareCreativityActivity,
                R.string.msg_share_hashtag_copied,
                Toast.LENGTH_LONG
            ).show()

            AnalyticsTracker2.track(TrackingEvent("Sharing Hashtag"))
        }

        button_later.setOnClickListener {
            // When the activity was opened with the force-redirect extra, Later replaces the task
            // with the profile tab; otherwise it behaves like Back.
            if (intent.getBooleanExtra(EXTRA_FORCE_REDIRECT, false)) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(MainActivity.createIntentForPage(this, MainTab.PROFILE))
                        .startActivities()
            } else {
                onBackPressed()
            }
        }

        button_publish.setOnClickListener {
            // Publishing does not start here. It starts only in handleAdsResult, when
            // watermarkLiveData delivers false.
            getViewModel().setWatermarkVisible(false)
        }
    }

    private fun checkStoragePermission() {
        // With permission already held, saving starts at once; otherwise the result arrives in
        // onRequestPermissionsResult.
        if (Permissions.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage()
        } else {
            Permissions.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, RC_WRITE_STORAGE)
        }
        // Recorded after every attempt, whether permission was granted or requested, for use by
        // the next denial.
        rationaleShown = Permissions.shouldShowStorageRationale(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any result that Permissions.isGranted rejects, including an empty grant array if it
        // rejects that, goes to the denied path. The request code is filtered in both handlers.
        if (Permissions.isGranted(grantResults)) {
            onWritePermissionGranted(requestCode)
        } else {
            onWritePermissionDenied(requestCode)
        }
    }

    private fun onWritePermissionGranted(requestCode: Int) {
        when (requestCode) {
            RC_WRITE_STORAGE -> saveImage()
        }
    }

    private fun onWritePermissionDenied(requestCode: Int) {
        when (requestCode) {
            RC_WRITE_STORAGE -> {
                // Offers settings only when neither the earlier check nor the current one asks for
                // a rationale. Example: both false after a denial shows the dialog, but if
                // rationaleShown was true from the previous attempt, this denial shows nothing.
                if (!rationaleShown &&
                    !Permissions.shouldShowStorageRationale(this)) {
                    showPermissionDialog()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without a data intent are not forwarded to the presenter.
        data?.let {
            presenter?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showSnackbar(message: Int) {
        // Every error first turns the watermark back on, undoing the publish button's change, then
        // shows the message.
        getViewModel().setWatermarkVisible(true)
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
    }

    //region ---- navigation
    private fun startLogin(msg: String) {
        startActivity(LoginActivity.createIntent(this, msg))
    }
    //endregion

    //region ---- view model
    override fun onBackPressed() {
        // After Back, the watermark is made visible again on the view model.
        super.onBackPressed()
        getViewModel().setWatermarkVisible(true)
    }

    private fun handleAdsResult(adsResult: Boolean) {
        // Only a false result publishes to inspire; true does nothing.
        if (!adsResult) {
            getViewModel().publishToInspire()
        }
    }

    //region ---- fragments
    private fun obtainShareViewModel(): ShareCreativityViewModel {
        // Scoped to this activity, so repeated calls return the same instance while it lives.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ShareCreativityViewModel::class.java)
    }

    private fun getShareImageFragment(): ShareImageFragment {
        // The cast throws if the layout holds no fragment with this id or a fragment of another
        // type.
        return supportFragmentManager.findFragmentById(R.id.fragment_share_image) as ShareImageFragment
    }

    private fun obtainShareImageViewModel(): ShareImageViewModel {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ShareImageViewModel::class.java)
    }
    //endregion

    private fun obtainRequestManager(): ArtworkBitmapLoader {
        // Glide requests tied to this activity's lifecycle, wrapped by the factory into the loader
        // used for sharing and saving.
        val glideRequests = GlideApp.with(this)
        return requestsFactory.createArtworkBitmapLoader(glideRequests)
    }

    private fun observeViewModel() {
        // Parses the launch intent before any observer is attached.
        getViewModel().handleIntent(intent)

        getViewModel().shareDataLiveData.observe(this, Observer { shareData ->
            obtainShareImageViewModel().setShareDataModel(shareData)
        })

        getViewModel().loadingLiveData.observe(this, Observer { show ->
            progress_layout_bar.visibility = if (show == true) View.VISIBLE else View.GONE
        })

        getViewModel().previewLiveData.observe(this, Observer { pair ->
            pair?.let {
                // Both parts of the pair must be non-null; a null part throws at the !! operator.
                presenter?.share(it.first!!, it.second!!)
            }
        })

        getViewModel().publishLiveData.observe(this, Observer { shareData ->
            shareData?.let {
                // Published share data is handed to the share view model, together with a new
                // bitmap loader.
                obtainShareViewModel()
                        .startSharing(obtainRequestManager(), it)
            }
        })

        getViewModel().saveLiveData.observe(this, Observer { shareData ->
            shareData?.let {
                // The content resolver is passed so the share view model can write the image to
                // the gallery.
                obtainShareViewModel()
                        .saveToGallery(obtainRequestManager(), it, contentResolver)
            }
        })

        // Any non-null message opens the login screen with that text.
        getViewModel().toastLiveData.observe(this, Observer { msg ->
            msg?.let { startLogin(it) }
        })

        getViewModel().closeLiveData.observe(this, Observer {
            // Finishes the activity, running the exit shared-element transition when there is one.
            supportFinishAfterTransition()
        })

        getViewModel().watermarkLiveData.observe(this, Observer { adsResult ->
            adsResult?.let { handleAdsResult(it) }
        })
    }
    //endregion

    override fun isRewardedVideoSupported(): Boolean {
        return true
    }

    override fun interHelperShouldHandleOnBack(): Boolean {
        return true
    }

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        // Every call builds a new factory with three fresh view models. The provider uses it only
        // for classes not yet stored for this activity, so existing instances are kept.
        val shareCreativityViewModel = ShareCreativityViewModel2(
            preferences,
            connectivity,
            imagesRepository,
            userRepository,
            performanceChecker,
            bundledContent,
            unlockedFeaturesProvider
        )
        val shareViewModel = ShareCreativityViewModel(
            preferences,
            connectivity,
            imagesRepository,
            mediaRepository,
            imageFiles,
            imageFileOperations,
            performanceChecker,
            imageChecker,
            unlockedFeaturesProvider
        )
        val shareImageViewModel =
            ShareImageViewModel(preferences, imagesRepository, unlockedFeaturesProvider)
        return ViewModelFactory(shareCreativityViewModel, shareViewModel, shareImageViewModel)
    }

    override fun getViewModel(): ShareCreativityViewModel2 {
        // The main view model behind the base class; click handlers and observeViewModel all reach
        // it through this method.
        return ViewModelProviders.of(this, viewModelProviderFactory)
            .get(ShareCreativityViewModel2::class.java)
    }
}
