/*
 * Binds one gallery thumbnail. bind looks up the Image for the model id, and loadImage starts a
 * Glide request with this holder as the listener. The Glide callbacks record success (1) or
 * failure (-1) in loadedState and push it through loadedSubject. A second subscription turns each
 * non-zero state into badge updates and, if a tap is pending, into an ImageClickEvent for the
 * click listener. A tap sets the clicked flag and reloads the image, so the event fires when the
 * next load result arrives. unbind resets the subscriptions and the state to 0 before the holder
 * is bound again.
 */
package com.brivirel.coloring_book.ui.gallery

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.cache.ImageFileChecker
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.ui.common.BaseViewHolder
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.view.OnItemClickListener
import com.brivirel.mandala.coloring.book.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class GalleryImageViewHolder(
    view: View,
    private val prefsRepository: AppPreferences,
    private val imagesRepository: ImageRepository,
    private val artworkRequests: ImageRequestFactory,
    private val imageChecker: ImageFileChecker
) :
    BaseViewHolder<GalleryImageModel, Marker>(view),
    View.OnClickListener,
    RequestListener<Bitmap> {

    /**
     * Last Image passed to loadImage. It stays null until the repository emits, and premium badges
     * and click events are skipped while it is null.
     */
    private var image: Image? = null
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Carries each load result from the Glide callbacks to the subscription made in bind.
     */
    private val loadedSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * 0 means no result yet, 1 a loaded bitmap and -1 a failed load; handleItemClick ignores 0.
     */
    private val loadedState: AtomicInteger = AtomicInteger(0)
    /**
     * Whether imageChecker reported files for the image at its last load; it feeds isImageLoaded
     * of the click event.
     */
    private val newFlag: AtomicBoolean = AtomicBoolean(false)
    /**
     * Set by a tap and cleared once handleItemClick consumes it, so each tap yields at most one
     * event.
     */
    private var clicked: Boolean = false
    /**
     * Kept outside disposables, so it is disposed only by hidePremiumIcon or by the next
     * observePremiumState.
     */
    private var premiumSubscription: Disposable? = null

    /**
     * Thumbnail edge in pixels, read from resources on first use and reused for every later load.
     */
    private val size: Int by lazy {
        itemView
            .context
            .resources
            .getDimensionPixelSize(R.dimen.thumbnail_size)
    }

    override fun onClick(v: View) {
        clicked = true
        // Reloading instead of firing directly makes the event wait for the load callback, which
        // reports whether the bitmap arrived.
        loadImage(image)
    }

    override fun unbind() {
        super.unbind()
        // Clearing stops both bind subscriptions, so a recycled holder no longer reacts to the old
        // model's image or load results.
        disposables.clear()
        hideBadges()
        itemView.setOnClickListener(null)
        val imageView: AppCompatImageView? =
            itemView.findViewById(ViewIds.image_view)
        if (imageView != null) {
            imageView.setImageDrawable(null)
            artworkRequests.clearView(imageView)
        }
        // Reset to 0 so the seed value read in the next bind is ignored rather than replaying this
        // model's result.
        loadedState.set(0)
    }

    override fun bind(
        model: GalleryImageModel,
        selected: Boolean,
        listener: OnItemClickListener<Marker>?
    ) {
        super.bind(model, selected, listener)
        clicked = false
        disposables.add(imagesRepository.getImage(model.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Image?> { i: Image? -> loadImage(i) }, Consumer<Throwable> { }))
        // The just(...) value is read once, at bind time. Later Glide results arrive through
        // loadedSubject, and LATEST backpressure keeps only the newest one.
        disposables.add(
            Flowable.merge(
                loadedSubject.toFlowable(BackpressureStrategy.LATEST),
                Flowable.just(loadedState.get())
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { integer: Int? -> handleItemClick(model, integer!!) }
        )
        itemView.setOnClickListener(this)
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap?>?,
        isFirstResource: Boolean
    ): Boolean {
        setLoadedState(-1)
        // Returning false lets Glide still apply the error drawable to the view.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        setLoadedState(1)
        // Returning false lets Glide set the bitmap on the target as usual.
        return false
    }

    private fun bindNewBadge(image: Image) {
        // uploadTime is multiplied by 1000 to compare in milliseconds. With uploadTime 1000 and an
        // expiration of 500, the badge shows while the clock reads below 1000500.
        val isNew: Boolean =
            image.uploadTime * 1000 + prefsRepository.badgeNewExpirationTime.get().toLong() >
                    System.currentTimeMillis()
        itemView.findViewById<AppCompatImageView>(
            ViewIds.new_border_view
        ).visibility = if (isNew) View.VISIBLE else View.GONE
        itemView.findViewById<AppCompatTextView>(
            ViewIds.new_icon_image_view
        ).visibility = if (isNew) View.VISIBLE else View.GONE
        // Premium icon visibility is recomputed whenever the premium flag changes, for as long as
        // this subscription lives.
        observePremiumState()
    }

    private fun bindBadge(image: Image?) {
        if (image != null) {
            bindNewBadge(image)
        } else {
            hideBadges()
        }
    }

    private fun hidePremiumIcon() {
        if (premiumSubscription != null) {
            // Disposing here stops later premium changes from showing the icon again after it is
            // hidden.
            premiumSubscription!!.dispose()
        }
        itemView.findViewById<ImageView>(
            ViewIds.premium_icon_image_view
        ).visibility = View.GONE
    }

    private fun hideBadges() {
        itemView.findViewById<ImageView>(ViewIds.new_border_view).visibility =
            View.GONE
        itemView.findViewById<TextView>(ViewIds.new_icon_image_view).visibility =
            View.GONE
        hidePremiumIcon()
    }

    private fun observePremiumState() {
        // Disposing first keeps only one premium subscription per holder across repeated loads.
        if (premiumSubscription != null) {
            premiumSubscription!!.dispose()
        }
        premiumSubscription = prefsRepository
            .isPremium()
            .asObservable()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aBoolean: Boolean -> setPremiumVisibility(aBoolean) }
    }

    private fun setPremiumVisibility(isPremium: Boolean) {
        val image: Image =
            image ?: return
        val isRewardForAlreadyUploaded: Boolean = image.isRewarded || image.isModified
        // Example: a rewarded or modified image never shows the icon. An unrewarded, unmodified
        // image shows it only to non-premium users, and also only if it is not free when the check
        // below applies.
        var show: Boolean = !isRewardForAlreadyUploaded && !isPremium
        // The free flag only hides the icon when free images are not reserved for rewarded ads
        if (!prefsRepository.isFreeImagesForRewarded().get()) {
            show = !image.isFree && show
        }
        itemView.findViewById<ImageView>(
            ViewIds.premium_icon_image_view
        ).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun handleItemClick(model: GalleryImageModel, integer: Int) {
        if (integer == 0) return
        // Success shows the new badge and starts premium observation; failure hides every badge.
        bindBadge(
            when {
                integer > 0 -> {
                    image
                }
                else -> {
                    null
                }
            }
        )
        if (clicked) {
            // Cleared before the listener call, so a result arriving during or after it does not
            // fire a second event.
            clicked = false
            val onClickListener = onClickListener
            if (null != onClickListener) {
                val image = image
                if (null != image) {
                    val eventBuilder = ImageClickEvent.Builder()
                        .setCategoryTitle(model.categoryTitle)
                        .setRewardedType(image.rewardedType)
                        .setImageId(image.id)
                        .setImageLoaded(integer > 0 && newFlag.get())
                        .setModified(image.isModified)
                        .setUnlocked(image.isFree || prefsRepository.isPremium().get())
                    onClickListener.onItemClick(
                        itemView,
                        adapterPosition,
                        eventBuilder.build()
                    )
                }
            }
        }
    }

    private fun setLoadedState(state: Int) {
        loadedState.set(state)
        loadedSubject.onNext(loadedState.get())
    }

    private fun loadImage(image: Image?) {
        // A null image, as when a tap comes before the repository emits, returns early and leaves
        // clicked set until a later result.
        if (null == image) return
        this.image = image
        // Checked before the request starts, so it reflects the files present at load time.
        newFlag.set(imageChecker.hasFilesFor(image))
        val requestBuilder =
            artworkRequests.buildImageRequest(image, false)
        requestBuilder
            .placeholder(R.drawable.gr_no_image)
            .error(R.drawable.gr_no_image)
            .override(size, size)
            .withFilterName(image.filterId, image.vignette, 0)
            .listener(this)
            .into(itemView.findViewById<AppCompatImageView>(ViewIds.image_view))
    }
}
