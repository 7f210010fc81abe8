/*
 * Shows the daily picture screen: it loads an image through Glide, lets the user unlock it by
 * watching a rewarded video, and then opens it for coloring. onCreate sets the title, attaches a
 * DailyPicPresenter and hands it to the view model. It then observes the view model's LiveData for
 * the image request, the free flag, the image id to open, the premium-required event and confetti.
 * The activity is its own Glide listener, and the imageLoaded and imageLoadFailed flags set from
 * those callbacks decide what the watch button does and whether the progress bar shows. Ads are
 * paused between onStart and onStop.
 */
package com.brivirel.coloring_book.ui.daily_image

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.brivirel.coloring_book.App
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.artwork.GlideBitmapRequest
import com.brivirel.coloring_book.artwork.ImageRequestFactory2
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.edit.ColoringActivity
import com.brivirel.coloring_book.image.loader.GlideApp
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity2
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.view.FixedContentLoadingProgressBar
import com.brivirel.mandala.coloring.book.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettiSource
import com.github.jinatonic.confetti.ConfettoGenerator

class DailyPicActivity : BaseRewardedActivity2<AdsAwareViewModel>(), RequestListener<Bitmap> {

    @BindView(R.id.text_view_title)
    internal lateinit var titleTextView: TextView

    @BindView(R.id.image_view)
    internal lateinit var imageView: ImageView

    @BindView(R.id.text_view_description)
    internal lateinit var descriptionTextView: TextView

    @BindView(R.id.button_watch_video)
    internal lateinit var watchVideoButton: Button

    @BindView(R.id.progressBarToday)
    internal lateinit var progressBar: FixedContentLoadingProgressBar

    @BindView(R.id.confetti_container)
    internal lateinit var confettiContainer: ViewGroup

    private val connectivity: NetworkConnectivity = Injection.get().provideConnectivity()

    private val requestsFactory: ImageRequestFactory2 = Injection.get().provideImageRequestFactory()

    private val imagesRepository: ImageRepository = Injection.get().provideImageRepository()

    private val prefsRepository: AppPreferences = Injection.get().providePreferences()

    /**
     * Created and attached in onCreate; detached in onStop.
     */
    private var presenter: DailyPicPresenter? = null

    /**
     * Set once the bitmap arrives and never cleared; it gates the watch button and hides the
     * progress bar.
     */
    private var imageLoaded: Boolean = false

    /**
     * Set when Glide reports a failure and cleared when a tap retries the load.
     */
    private var imageLoadFailed: Boolean = false

    /**
     * Builds the factory around a new DailyPicViewModel that gets the preferences, connectivity,
     * Glide artwork requests and resources.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        val glideRequests = GlideApp.with(App.getInstance())
        return ViewModelFactory(
            DailyPicViewModel(
                prefsRepository,
                connectivity,
                requestsFactory.createArtworkRequests(glideRequests),
                resources
            )
        )
    }

    protected fun obtainViewModel(): DailyPicViewModel {
        // ViewModelProviders keeps the view model in this activity's store, so repeated calls
        // return the same DailyPicViewModel.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(DailyPicViewModel::class.java)
    }

    override fun getViewModel(): AdsAwareViewModel {
        return obtainViewModel()
    }

    override fun ignoreIsRewardedAdEnabled(): Boolean {
        return true
    }

    override fun isRewardedVideoSupported(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dailypic)
        ButterKnife.bind(this)

        // Removes the first and last semicolon from the title string, e.g. "Free ;daily; pic"
        // becomes "Free daily pic". With a single semicolon only that one goes, because
        // indexOfLast then finds none.
        val line = getString(R.string.free_daily_pic)
        val start = line.indexOfFirst { it == ';' }
        var newText = line
        if (start > -1) {
            newText = line.removeRange(start, start + 1)
        }
        val end = newText.indexOfLast { it == ';' }
        if (end > -1) {
            newText = newText.removeRange(end, end + 1)
        }
        titleTextView.text = newText

        presenter = DailyPicPresenter(
            this,
            rewardedVideoManager,
            prefsRepository,
            imagesRepository
        ).apply { attach() }
        // imageLoaded is still false here, so the progress bar shows until the first Glide
        // callback.
        updateProgress()

        // The presenter was just assigned, so the non-null assertion holds, and the view model
        // receives it before any observer is registered.
        obtainViewModel().startWithRewardedVideo(presenter!!)

        obtainViewModel().getConfettiLiveData().observe(this, Observer<GlideBitmapRequest> { showImage(it) })
        obtainViewModel().getFreeData().observe(this, Observer<Boolean> { updateButtons(it ?: false) })
        obtainViewModel().getIdMessage().observe(this, Observer<String> { imageId ->
            if (!TextUtils.isEmpty(imageId)) {
                openColoring(imageId!!)
            }
        })
        // When the view model says the image needs unlocking, the presenter shows the rewarded
        // video.
        obtainViewModel().getPremiumRequiredEvent().observe(this, Observer<Void> {
            presenter?.showRewardedVideo("Free Daily Pic Screen")
        })
        obtainViewModel().getConfettiEvent().observe(this, Observer<ConfettoGenerator> { confetti ->
            if (confetti != null) {
                showConfetti(confetti)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the ImageView's drawable so it no longer holds the loaded bitmap.
        imageView.setImageDrawable(null)
    }

    private fun showImage(colorizedArtwork: GlideBitmapRequest?) {
        if (colorizedArtwork == null) {
            return
        }

        // The activity registers as listener before into, so onResourceReady and onLoadFailed
        // update the load flags for this request; a null request is ignored above.
        val request = colorizedArtwork.listener(this)
        request.into(imageView)
    }

    private fun showConfetti(confetti: ConfettoGenerator) {
        // The source is a strip as wide as the container. It runs from one container height above
        // the container's top to 100 px above it, so confetti enter from outside the visible area.
        val rect = ConfettiSource(
            0,
            -confettiContainer.height,
            confettiContainer.width,
            -100
        )
        // Emits for 1000 ms at 200 per second, about 200 pieces in all.
        ConfettiManager(this, confetti, rect, confettiContainer)
            .setEmissionDuration(1000)
            .setEmissionRate(200f)
            .setVelocityX(10f, 10f)
            .setVelocityY(200f)
            .setRotationalVelocity(5f, 5f)
            .animate()
    }

    private fun openColoring(idToColor: String) {
        val intent = ColoringActivity.newIntentStandardMode(this, idToColor)
        startActivity(intent)
        // Finishing here means going back from coloring does not return to this screen.
        finish()
    }

    @OnClick(R.id.button_later, R.id.button_close)
    @JvmName("onLaterClick\$app_googleAdsRelease")
    internal fun onLaterClick() {
        finish()
    }

    @OnClick(R.id.button_watch_video)
    @JvmName("onWatchClick\$app_googleAdsRelease")
    internal fun onWatchClick() {
        // Until the bitmap has loaded, a tap only retries a load that failed.
        if (!imageLoaded) {
            // After a failure, a tap clears the flag, shows the progress bar again and resubmits
            // the request currently in the LiveData. While a load is still pending, the tap does
            // nothing.
            if (imageLoadFailed) {
                imageLoadFailed = false
                updateProgress()
                showImage(obtainViewModel().getConfettiLiveData().value)
            }
            return
        }

        // The tap reaches the view model only once the image has loaded.
        obtainViewModel().onWatchRequested()
    }

    private fun updateButtons(isFree: Boolean) {
        // When the image is free, the button becomes a color action with no icon. Otherwise it
        // shows the watch icon at its start and the watch label.
        descriptionTextView.setText(if (isFree) R.string.image_is_unlocked else R.string.wathc_video_and_get_image)
        val drawable = resources.getDrawable(R.drawable.ic_daily_pic_watch_white)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            watchVideoButton.setCompoundDrawablesWithIntrinsicBounds(
                if (isFree) null else drawable,
                null,
                null,
                null
            )
        } else {
            watchVideoButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (isFree) null else drawable,
                null,
                null,
                null
            )
        }

        watchVideoButton.setText(if (isFree) R.string.color_image else R.string.watch)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    override fun onStart() {
        super.onStart()
        // Ads under the daily_pic key stay paused while the screen is started and are resumed in
        // onStop.
        obtainViewModel().pauseAds(DAILY_PIC_CONFIG_KEY)
    }

    override fun onStop() {
        super.onStop()
        presenter?.detach()
        obtainViewModel().resumeAds(DAILY_PIC_CONFIG_KEY)
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Callbacks can arrive after the activity is destroyed; the flags and views are then left
        // alone. Returning false lets Glide deliver the result to the target as usual.
        if (isDestroyed) {
            return false
        }

        imageLoaded = true
        updateProgress()

        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        if (isDestroyed) {
            return false
        }

        if (target == imageView) {
        }

        // Hiding the progress bar without setting imageLoaded turns the watch button into a retry
        // for the next tap.
        imageLoadFailed = true
        progressBar.hide()

        return false
    }

    private fun updateProgress() {
        // Shows the bar until the bitmap has loaded; onLoadFailed hides it separately.
        if (imageLoaded) {
            progressBar.hide()
        } else {
            progressBar.show()
        }
    }

    companion object {
        private const val DAILY_PIC_CONFIG_KEY = "daily_pic"

        fun createIntent(context: Context): Intent {
            val intent = Intent(context, DailyPicActivity::class.java)

            return intent
        }
    }
}
