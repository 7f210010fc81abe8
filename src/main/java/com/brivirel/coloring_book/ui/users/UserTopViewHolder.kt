/*
 * Follows the same flow as the profile row: bind emits the bound model, then repository updates
 * for its user id, and render runs on the main thread for each distinct model. Updates pass
 * through a UserTopMapper built from the bound model, so every re-render keeps that model's media
 * list. Taps send a UserClickItem or UserFollowItem built from the last rendered model, and unbind
 * clears the subscription.
 */
package com.brivirel.coloring_book.ui.users

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import butterknife.BindView
import butterknife.BindViews
import butterknife.OnClick
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.image.loader.GlideHelper
import com.brivirel.coloring_book.models.UserTopModel
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.view.OnItemClickListener
import com.brivirel.coloring_book.view.ProfileFollowButton
import com.brivirel.mandala.coloring.book.R
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Row with an avatar and up to three media thumbnails. It re-renders on repository updates for the
 * user.
 */
class UserTopViewHolder(
        view: View,
        private val userRepository: UserRepository,
        private val artworkRequests: ImageRequestFactory
) : BaseUserViewHolder<UserTopModel, Marker>(view), View.OnClickListener {

    @BindView(R.id.image_view_avatar)
    lateinit var avatarImageView: CircleImageView
    /**
     * Order matters: media[0] goes to image_view_1, media[1] to image_view_2 and media[2] to
     * image_view_3.
     */
    @BindViews(R.id.image_view_1, R.id.image_view_2, R.id.image_view_3)
    lateinit var imageViews: Array<ImageView>
    @BindView(R.id.text_view_name)
    lateinit var nameTextView: AppCompatTextView
    @BindView(R.id.text_view_likes_count)
    lateinit var likesCountTextView: AppCompatTextView
    @BindView(R.id.button_follow)
    lateinit var followButton: ProfileFollowButton

    private val disposables = CompositeDisposable()

    /**
     * Null before the first render; a row tap then sends a null user, and a follow tap is ignored.
     */
    private var model: UserTopModel? = null

    override fun onClick(v: View) {
        val item = UserClickItem().apply {
            user = model?.rawItem
        }
        onClickListener?.onItemClick(itemView, adapterPosition, item)
    }

    @OnClick(R.id.button_follow)
    fun onFollowClick() {
        model?.let {
            val item = UserFollowItem(it.rawItem)
            onClickListener?.onItemClick(itemView, adapterPosition, item)
        }
    }

    override fun unbind() {
        // Must run before the holder is bound to another user, or the old user's updates keep
        // rendering into this row.
        disposables.clear()
        super.unbind()
    }

    override fun bind(model: UserTopModel,
                      selected: Boolean,
                      clickListener: OnItemClickListener<Marker>?
    ) {
        super.bind(model, selected, clickListener)

        val initState = Flowable.just(model)
        val actualState = userRepository.observeUser(model.userId)
                .map(UserTopMapper(model))

        // distinctUntilChanged compares with equals, so an update that matches the shown model
        // does not reload the avatar or thumbnails.
        val disposable = Flowable.concat(initState, actualState)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    render(model)
                }
        disposables.add(disposable)
    }

    private fun render(model: UserTopModel) {
        this.model = model

        GlideHelper.getRequestManager(avatarImageView)
                .load(model.avatarPath)
                .placeholder(R.drawable.gr_profile_default_avatar)
                .error(R.drawable.gr_profile_default_avatar)
                .into(avatarImageView)

        // Loads at most three thumbnails. With 6 media only the first 3 load; with 2 media, view 3
        // drops an earlier user's thumbnail or load.
        for (i in imageViews.indices) {
            if (i >= model.media.size) {
                // Clearing cancels any pending load and empties the view, so a recycled row shows
                // no stale image.
                GlideHelper.getRequestManager(imageViews[i]).clear(imageViews[i])
                continue
            }
            // Loading into the same view replaces that view's previous request; gr_no_image shows
            // until the media arrives.
            artworkRequests.buildMediaRequest(model.media[i])
                    .placeholder(R.drawable.gr_no_image)
                    .into(imageViews[i])
        }

        nameTextView.text = model.name

        likesCountTextView.text = likesCountTextView.context
                .getString(R.string.likes_count, model.totalLikesCount)

        if (model.isCurrent) {
            followButton.visibility = View.GONE
        } else {
            followButton.visibility = View.VISIBLE
            followButton.setState(if (model.isFollowed) 1 else 0)
        }

        // Set on each render, so a row tap reaches the listener only after the first model has
        // rendered.
        itemView.setOnClickListener(this)
    }

    init {
        // Runs after the base init has bound avatarImageView; the shared name lets a transition
        // animate the avatar.
        ViewCompat.setTransitionName(avatarImageView, "imageView")
    }
}
