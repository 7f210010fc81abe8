/*
 * Shows one artwork with an effect filter and a vignette, lets the user switch filter pages
 * through linked tabs and a pager, and opens either a share screen or an unlock screen. Three view
 * models come from one factory: ShareImageViewModel holds the bitmap, progress, share data and
 * unlock state; ShareFiltersViewModel supplies the chosen filter, a position label and a vignette
 * pair whose first value marks a premium request; VignetteViewModel supplies a vignette progress.
 * Filter and vignette values are applied to share_image_view and then passed to
 * ShareImageViewModel, which later emits the share data. The flags shareEnabled and
 * premiumRequested decide how the share menu item and the premium banner look and act.
 */
package com.brivirel.coloring_book.ui.share_filters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.k.util.DimensionUtils
import com.brivirel.coloring_book.artwork.ArtworkBitmapLoader
import com.brivirel.coloring_book.filter.item.FilterItem
import com.brivirel.coloring_book.image.loader.GlideHelper
import com.brivirel.coloring_book.ui.common.BaseBannerActivity
import com.brivirel.coloring_book.ui.share_creativity.ShareCreativityActivity
import com.brivirel.coloring_book.unlock.UnlockFeature
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_share_filters.*

class ShareFiltersActivity : BaseBannerActivity<ShareImageViewModel>(),
        TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    companion object {

        /**
         * Request code for the unlock screen; onActivityResult reacts only to this code with
         * RESULT_OK.
         */
        private const val REQ_CODE_UNLOCK = 2301

        /**
         * The image id goes in under "EXTRA_IMAGE_ID", and loadImage later hands the whole intent
         * to the view model to read it.
         */
        fun createIntent(context: Context, imageId: String): Intent {
            val intent = Intent(context, ShareFiltersActivity::class.java)
            intent.putExtra("EXTRA_IMAGE_ID", imageId)
            return intent
        }
    }

    // The factory is given ready-built instances of all three view models; ViewModelProviders
    // calls it only when the activity's store has no instance of the requested class yet.
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory
        {
            val appComponent = ColoringBookComponent.getInstance()
            return ViewModelFactory(
                    ShareImageViewModel(
                            appComponent.appSettings,
                            appComponent.networkConnectivity,
                            appComponent.createImageRepository(),
                            appComponent.performanceChecker),
                    ShareFiltersViewModel(
                            appComponent.resources,
                            appComponent.appSettings,
                            appComponent.networkConnectivity),
                    VignetteViewModel(
                            appComponent.appSettings,
                            appComponent.networkConnectivity)
            )
        }

    override fun getViewModel(): ShareImageViewModel
        = ViewModelProviders.of(this, viewModelProviderFactory)
                .get(ShareImageViewModel::class.java)

    // This is a getter, not a stored field: each access goes through ViewModelProviders, which
    // returns the same activity-scoped instance after the first one.
    private val effectFilterViewModel: ShareFiltersViewModel
        get() = ViewModelProviders.of(this, viewModelProviderFactory)
                .get(ShareFiltersViewModel::class.java)

    private val vignetteViewModel: VignetteViewModel
        get() = ViewModelProviders.of(this, viewModelProviderFactory)
                .get(VignetteViewModel::class.java)

    // Stays false until a bitmap has been shown, so a menu created before the image loads keeps
    // its share item disabled.
    private var shareEnabled = false
    // Comes from the first value of the vignette pair; while it is true, share opens the unlock
    // screen and the share icon is dimmed.
    private var premiumRequested = false
    private var shareMenuItem: MenuItem? = null

    override fun isRewardedVideoSupported() = true

    override fun interHelperShouldHandleOnBack() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_filters)

        setupToolbar()
        setupTabs()

        pager.adapter = ShareFilterPagerAdapter(supportFragmentManager)
        pager.addOnPageChangeListener(this)

        // Posting waits for layout so that width is measured; the isDestroyed check covers an
        // activity that finishes before the runnable runs.
        share_image_view.post {
            if (!isDestroyed) {
                loadImage(intent, share_image_view.width)
            }
        }

        viewModel.getProgress().observe(this, Observer {
            progress_bar.visibility = if (it == true) VISIBLE else GONE
        })

        // The progress value is turned into a 0 to 1 strength in applyVignette.
        vignetteViewModel.progress.observe(this, Observer {
            if (it != null) {
                applyVignette(it)
            }
        })

        viewModel.getShareDataState().observe(this, Observer {
            if (it != null) openShareScreen(it)
        })

        viewModel.unlockState.observe(this, Observer {
            if (it == true) resetPremiumState()
        })

        // The menu is invalidated so onPrepareOptionsMenu redraws the share icon's alpha from the
        // new premiumRequested value.
        effectFilterViewModel.vignette.observe(this, Observer {
            if (it != null) {
                premiumRequested = it.first
                invalidateOptionsMenu()
                updatePremiumBanner(premiumRequested)
            }
        })

        premium_banner.setOnClickListener { openUnlockScreen() }

    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.share_filters_activity_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupTabs() {
        ViewCompat.setElevation(tab_layout, DimensionUtils.dpToPx(1))
        tab_layout.addOnTabSelectedListener(this)
    }

    // The banner shows only when premium is requested and unlockState is not true; a null unlock
    // state counts as locked.
    private fun updatePremiumBanner(show: Boolean) {
        val isUnlock = viewModel.unlockState.value == true
        premium_banner.visibility = if (!isUnlock && show) VISIBLE else GONE
    }

    // The enabled state is copied from shareEnabled because the menu can be created either before
    // or after showBitmap runs.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_enchantments, menu)
        shareMenuItem = menu.findItem(R.id.share)
        shareMenuItem?.isEnabled = shareEnabled
        return true
    }

    // The icon is mutated before its alpha is changed so other users of the same drawable keep
    // full opacity. An alpha of 100 out of 255 dims it.
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.share)
        val icon = item.icon.mutate()
        icon.alpha = if (premiumRequested) 100 else 255
        item.setIcon(icon)
        return true
    }

    override fun onDestroy() {
        pager.adapter = null
        tab_layout.removeOnTabSelectedListener(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // This branch uses return, which leaves the method directly instead of giving a value
            // to the when.
            android.R.id.home -> {
                viewModel.showOnBackAds(interHelperShouldHandleOnBack())
                onBackPressed()
                return true
            }
            R.id.share -> {
                handleShareClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun handleShareClick() {
        if (premiumRequested) openUnlockScreen()
        else viewModel.share()
    }

    override fun onSupportNavigateUp(): Boolean {
        viewModel.showOnBackAds(interHelperShouldHandleOnBack())
        onBackPressed()
        return true
    }

    // shareEnabled is cleared on every resume. Observers are removed before they are added again
    // so repeated resumes do not stack duplicate observers. Re-observing delivers any current
    // bitmap again, which calls showBitmap and turns share back on.
    override fun onResume() {
        super.onResume()
        share_image_view.onResume()

        shareEnabled = false

        viewModel.getBitmap().removeObservers(this)
        viewModel.getBitmap().observe(this, Observer {
            if (it != null) showBitmap(it)
        })

        effectFilterViewModel.filterLiveData.removeObservers(this)
        effectFilterViewModel.filterLiveData.observe(this, Observer {
            if (it != null) applyEffectFilter(it)
        })

        effectFilterViewModel.positionLiveData.removeObservers(this)
        effectFilterViewModel.positionLiveData.observe(this, Observer {
            // The value is a string resource id, resolved here before it is given to the banner.
            if (it != null) premium_banner.setFilter(getString(it))
        })
    }

    override fun onPause() {
        super.onPause()
        share_image_view.onPause()
    }

    // Leaving early when the pager is already on this page avoids a redundant page change and the
    // onPageSelected callback that would follow.
    override fun onTabSelected(tab: TabLayout.Tab) {
        val newPosition = tab.position
        if (newPosition == pager.currentItem) {
            return
        }

        pager.currentItem = newPosition
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // fromPosition can return null; in that case the tabs are left as they are.
    override fun onPageSelected(position: Int) {
        val tab = ShareFilterTab.fromPosition(position)
        if (tab != null) {
            // detached while selecting so the tab listener does not move the pager again
            tab_layout.removeOnTabSelectedListener(this)
            val tab = tab_layout.getTabAt(tab.position)
            tab?.select()
            tab_layout.addOnTabSelectedListener(this)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }


    // After a successful unlock, the purchase is requested from the filters view model, then the
    // flag, banner and menu are cleared.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_UNLOCK && resultCode == Activity.RESULT_OK) {
            effectFilterViewModel.requestPurchase()
            resetPremiumState()
        }
    }

    // Used both by the unlockState observer and after the unlock result, so either path clears the
    // dimmed icon and the banner.
    private fun resetPremiumState() {
        premiumRequested = false
        updatePremiumBanner(false)
        invalidateOptionsMenu()
    }

    // If the vignette pair is null, the screen name falls back to "0". Otherwise its second value
    // is converted to a string.
    private fun openUnlockScreen() {
        val filterName = effectFilterViewModel.vignette.value?.second ?: 0
        val screenName = filterName.toString()
        startActivityForResult(UnlockFeatureActivity.createIntent(
                this,
                UnlockFeature.FILTER_SHARE,
                screenName), REQ_CODE_UNLOCK)
    }

    // The loader is built with a Glide request manager tied to this activity.
    private fun createImageRequests(): ArtworkBitmapLoader {
        var purchaseManager = ColoringBookComponent.getInstance().createImageRequestFactory()
        return purchaseManager.createArtworkBitmapLoader(GlideHelper.getRequestManager(this))
    }

    private fun loadImage(intent: Intent, imageWidth: Int) {
        viewModel.loadFromIntent(intent, createImageRequests(), imageWidth)
    }

    // The sharing screen is recorded with InterstitialAdController before the share activity
    // starts, with the flag true.
    private fun openShareScreen(shareDataModel: ShareDataModel) {
        InterstitialAdController.trackSharingScreenFromFilters()
        startActivity(ShareCreativityActivity.createIntent(this, shareDataModel, true))
    }

    // A null bitmap still hides the progress bar and enables sharing; only the image is left
    // unchanged.
    private fun showBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            share_image_view.setImage(bitmap)
        }
        progress_bar.visibility = GONE
        shareMenuItem?.isEnabled = true
        shareEnabled = true
    }

    // The view model receives the filter read back from share_image_view after it is set, not
    // filterItem itself.
    private fun applyEffectFilter(filterItem: FilterItem<*>) {
        share_image_view.setEffectFilter(filterItem)
        viewModel.setFilter(share_image_view.effectFilter)
    }

    // For example, a progress of 75 gives 0.75f. The same strength goes to the view and the view
    // model, so the shared image matches the preview.
    private fun applyVignette(progress: Int) {
        val strength = progress.toFloat() / 100
        share_image_view.setVignette(strength)
        viewModel.setVignette(strength)
    }

}
