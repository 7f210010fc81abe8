/*
 * Binds the header row of an artwork's comment list: the artwork image, its author header, like
 * and comment counts, a recolor button and an optional comment below. On each bind the holder
 * subscribes to BehaviorSubjects supplied from outside, so every view is filled with the latest
 * value at once and again on each later emission. All subscriptions go into one
 * CompositeDisposable, which unbind clears along with the click listeners and the nested comment
 * controller. The artwork loads through Glide with this holder as its RequestListener, and the
 * outcome of that load decides whether the recolor button is shown and enabled. Bind and unbind
 * must alternate, because every bind adds a fresh set of subscriptions.
 */
package com.brivirel.coloring_book.comments

import android.graphics.Bitmap
import android.text.format.DateUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.social.model.ProfileHeaderModel
import com.brivirel.coloring_book.social.artwork.ArtworkMediaModel
import com.brivirel.coloring_book.social.comment.CommentItem
import com.brivirel.coloring_book.social.comment.CommentModel
import com.brivirel.coloring_book.image.loader.GlideHelper
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.CompactNumberFormatter
import com.brivirel.coloring_book.view.OnItemClickListener
import com.brivirel.coloring_book.view.ProfileFollowButton
import com.brivirel.mandala.coloring.book.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class ArtworkViewHolder(
    view: View,
    private val commentsListener: CommentsListener,
    private val headerListener: CommentView,
    private val premiumSubject: BehaviorSubject<Boolean>,
    private val progressSubject: BehaviorSubject<Boolean>,
    private val likedByYouSubject: BehaviorSubject<Boolean>,
    private val likesSubject: BehaviorSubject<Long>,
    private val commentsSubject: BehaviorSubject<String>,
    private val profileHeaderModelSubject: BehaviorSubject<ProfileHeaderModel>,
    private val recolorButtonDisableBehaviorSubject: BehaviorSubject<Boolean>,
    private val mediaSubject: BehaviorSubject<Pair<ArtworkMediaModel, ImageRequestFactory?>>,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : BaseCommentViewHolder<CommentItem, Marker>(view), RequestListener<Bitmap> {

    /**
     * Holds every subscription made in bind. clear() in unbind disposes them but leaves the
     * container usable for the next bind.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created on first access and draws into comment_container; unbind also accesses it, so it is
     * created by then even if every bound item was blank.
     */
    private val commentsViewHolderController by lazy {
        CommentViewHolder2(commentsListener, itemView.findViewById<FrameLayout>(ViewIds.comment_container))
    }

    /**
     * The profile header click reads the subject's value at click time and does nothing when there
     * is no header model or it has no user.
     */
    private fun bindClickListeners() {
        itemView.findViewById<ProfileFollowButton>(ViewIds.button_follow).setOnClickListener { headerListener.onFollowClick() }
        itemView.findViewById<AppCompatImageButton>(ViewIds.button_like).setOnClickListener { headerListener.onArtworkLikeClick() }
        itemView.findViewById<TextView>(ViewIds.text_view_likes).setOnClickListener { headerListener.onLikesClick() }
        itemView.findViewById<View>(ViewIds.container_profile_header).setOnClickListener { profileHeaderModelSubject.value?.user?.let { commentsListener.onUserClicked(it) } }
        itemView.findViewById<LinearLayout>(ViewIds.button_recolor).setOnClickListener { headerListener.onRecolorClick() }
        itemView.findViewById<ImageView>(ViewIds.img_comment).setOnClickListener { headerListener.onCommentClick() }
    }

    private fun unbindClickListeners() {
        itemView.findViewById<ProfileFollowButton>(ViewIds.button_follow).setOnClickListener(null)
        itemView.findViewById<AppCompatImageButton>(ViewIds.button_like).setOnClickListener(null)
        itemView.findViewById<TextView>(ViewIds.text_view_likes).setOnClickListener(null)
        itemView.findViewById<View>(ViewIds.container_profile_header).setOnClickListener(null)
        itemView.findViewById<LinearLayout>(ViewIds.button_recolor).setOnClickListener(null)
        itemView.findViewById<ImageView>(ViewIds.img_comment).setOnClickListener(null)
    }

    /**
     * The order mirrors bind: the nested comment is released, taps are detached, and then the
     * subject subscriptions stop updating the views.
     */
    override fun unbind() {
        super.unbind()
        commentsViewHolderController.unbind()
        unbindClickListeners()
        disposables.clear()
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so nearby views stay in
     * place when a load fails or succeeds.
     */
    private fun updateRecolorButtonVisibility(visible: Boolean) {
        with(itemView.findViewById<LinearLayout>(ViewIds.button_recolor)) {
            visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * A true value shows the loading text, ignores taps and dims the button to 0.26 alpha; false
     * restores the recolor text, the enabled state and full opacity.
     */
    private fun updateRecolorButtonState(loading: Boolean) {
        with(itemView.findViewById<TextView>(ViewIds.button_recolor_title)) {
            setText(if (loading) R.string.loading else R.string.recolor)
        }
        with(itemView.findViewById<LinearLayout>(ViewIds.button_recolor)) {
            isEnabled = !loading
        }
        with(itemView.findViewById<LinearLayout>(ViewIds.button_recolor)) {
            alpha = if (loading) 0.26f else 1f
        }
    }

    override fun bind(model: CommentItem, selected: Boolean, listener: OnItemClickListener<Marker>?) {
        super.bind(model, selected, listener)
        // The item is cast to CommentModel. A blank model only hides the comment container, so the
        // lazy controller is not used for it.
        if ((model as CommentModel).isBlank) {
            with(itemView.findViewById<FrameLayout>(ViewIds.comment_container)) {
                visibility = View.GONE
            }
        } else {
            commentsViewHolderController.bind(model, selected)
            with(itemView.findViewById<FrameLayout>(ViewIds.comment_container)) {
                visibility = View.VISIBLE
            }
        }

        // Subscribing to a BehaviorSubject replays its latest value straight away, so subjects
        // that already hold a value update the views before bind returns; the others leave their
        // views unchanged until they emit.
        disposables.addAll(
            premiumSubject.subscribe {
                with(itemView.findViewById<ImageView>(ViewIds.premium_icon_image_view)) {
                    // For example, an emitted true while recolorFree() is also true gives GONE;
                    // only true with recolor not free shows the icon.
                    visibility = if (it == true && !unlockedRemoteFeaturesStatusProvider.recolorFree()) View.VISIBLE else View.GONE
                }
            },
            progressSubject.subscribe {
                with(itemView.findViewById<ProgressBar>(ViewIds.progress_bar)) {
                    visibility = View.GONE
                }
                with(itemView.findViewById<ImageView>(ViewIds.image_view)) {
                    setImageResource(R.drawable.gr_no_image)
                }
            },
            likedByYouSubject.subscribe { updateLikeButton(it) },
            likesSubject.subscribe { updateLikesCount(it) },
            commentsSubject.subscribe {
                with(itemView.findViewById<TextView>(ViewIds.tv_comments_number)) {
                    text = it
                }
            },
            profileHeaderModelSubject.subscribe { bindProfileHeader(it) },
            recolorButtonDisableBehaviorSubject.subscribe { updateRecolorButtonState(it) },
            mediaSubject.subscribe { bindArtworkImage(it.first, it.second) }
        )
        // Listeners are attached after the subscriptions have filled the views.
        bindClickListeners()
    }


    /**
     * The button is made visible here, so it only appears once a liked state has been emitted.
     */
    private fun updateLikeButton(liked: Boolean) {
        with(itemView.findViewById<AppCompatImageButton>(ViewIds.button_like)) {
            setImageResource(if (liked) R.drawable.ic_like_active else R.drawable.ic_like_inactive)
            visibility = View.VISIBLE
        }
    }

    /**
     * The count is shown in the formatter's compact text and made visible on the first emission.
     */
    private fun updateLikesCount(likes: Long) {
        with(itemView.findViewById<TextView>(ViewIds.text_view_likes)) {
            text = CompactNumberFormatter.format(likes)
        }
        with(itemView.findViewById<TextView>(ViewIds.text_view_likes)) {
            visibility = View.VISIBLE
        }
    }

    private fun bindProfileHeader(model: ProfileHeaderModel) {

        val avatarPath = model.avatarPath
        // The avatar dimension is truncated to whole pixels and used as both target width and
        // height.
        val requestOptions =
                RequestOptions().override(itemView.context.resources.getDimension(R.dimen.artwork_media_avatar_size).toInt())
        // The default avatar stands in while the image loads and replaces it when the load fails,
        // including a null path.
        GlideHelper.getRequestManager(itemView).load(avatarPath).apply(requestOptions)
                .placeholder(R.drawable.gr_profile_default_avatar).error(R.drawable.gr_profile_default_avatar)
                .into(itemView.findViewById<CircleImageView>(ViewIds.image_view_avatar))
        with(itemView.findViewById<TextView>(ViewIds.text_view_name)) {
            text = model.name
        }
        // The viewer's own profile never shows a follow button; for anyone else, state 1 means
        // already followed and 0 means not followed.
        if (model.isCurrent) {
            with(itemView.findViewById<ProfileFollowButton>(ViewIds.button_follow)) {
                visibility = View.GONE
            }
        } else {
            itemView.findViewById<ProfileFollowButton>(ViewIds.button_follow)
                    .setState(if (model.followedByYou) 1 else 0)
            with(itemView.findViewById<ProfileFollowButton>(ViewIds.button_follow)) {
                visibility = View.VISIBLE
            }
        }
    }

    private fun bindArtworkImage(
            media: ArtworkMediaModel,
            imageRequestFactory: ImageRequestFactory?
    ) {
        // With a null factory nothing happens: the image, the date and the load listener are left
        // unchanged, so the progress bar stays as it was.
        if (imageRequestFactory != null) {
            val crossFade = BitmapTransitionOptions().crossFade()
            // This holder is added as the listener, so the load result calls onLoadFailed or
            // onResourceReady below.
            media.buildRequest(imageRequestFactory).addListener(this).transition(crossFade)
                    .into(itemView.findViewById<ImageView>(ViewIds.image_view))
            // Minute resolution for recent times; with WEEK_IN_MILLIS as the transition, artworks
            // older than a week show an absolute date with the time, and flags 0 adds no extra
            // formatting.
            itemView.findViewById<TextView>(ViewIds.text_view_date).text = DateUtils.getRelativeDateTimeString(
                itemView.context,
                media.getCreatedAtMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0
            )
        }
    }

    /**
     * A failed load hides the spinner and the recolor button. Returning false lets Glide go on
     * with its own error handling for the target.
     */
    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        itemView.findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.GONE
        updateRecolorButtonVisibility(false)
        return false
    }
        /**
         * Returning false lets Glide put the bitmap into the view with the cross-fade requested in
         * bindArtworkImage.
         */
        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource:
            Boolean): Boolean {
        itemView.findViewById<ProgressBar>(ViewIds.progress_bar).visibility = View.GONE
        // The image is ready, so the recolor button is shown and re-enabled at full opacity.
        updateRecolorButtonVisibility(true)
        updateRecolorButtonState(false)
        val imageView = itemView.findViewById<ImageView>(ViewIds.image_view)
        // The artwork view is handed to the header listener only after a successful load.
        headerListener.bindLikeButton(imageView)
        return false
    }
}
