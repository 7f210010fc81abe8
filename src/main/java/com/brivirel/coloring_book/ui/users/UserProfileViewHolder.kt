/*
 * Renders a user profile row and keeps it current. bind emits the given model first, then
 * repository updates for that user id mapped through UserProfileMapper; it skips consecutive equal
 * models and renders on the main thread. Each render stores the model, so row taps and follow taps
 * send the latest raw user to the listener as a UserClickItem or UserFollowItem. unbind clears the
 * subscription, so a recycled row stops receiving the old user's updates.
 */
package com.brivirel.coloring_book.ui.users

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import butterknife.BindView
import butterknife.OnClick
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.image.loader.GlideHelper
import com.brivirel.coloring_book.models.UserProfileModel
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.view.OnItemClickListener
import com.brivirel.coloring_book.view.ProfileFollowButton
import com.brivirel.mandala.coloring.book.R
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class UserProfileViewHolder(
        view: View,
        private val userRepository: UserRepository
) : BaseUserViewHolder<UserProfileModel, Marker>(view), View.OnClickListener {

    @BindView(R.id.image_view_avatar)
    lateinit var avatarImageView: CircleImageView
    @BindView(R.id.text_view_name)
    lateinit var nameTextView: AppCompatTextView
    @BindView(R.id.text_view_likes_count)
    lateinit var likesCountTextView: AppCompatTextView
    @BindView(R.id.button_follow)
    lateinit var followButton: ProfileFollowButton

    /**
     * Holds the live subscription from bind; clear, rather than dispose, keeps the container
     * usable for the next bind.
     */
    private val disposables = CompositeDisposable()

    /**
     * Null until the first render; until then a row tap sends a UserClickItem with a null user,
     * and a follow tap does nothing.
     */
    private var model: UserProfileModel? = null

    override fun onClick(v: View) {
        val item = UserClickItem().apply {
            user = model?.rawItem
        }
        // adapterPosition is RecyclerView.NO_POSITION (-1) if the row was removed before the tap.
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
        disposables.clear()
        super.unbind()
    }

    override fun bind(model: UserProfileModel,
                      selected: Boolean,
                      clickListener: OnItemClickListener<Marker>?
    ) {
        super.bind(model, selected, clickListener)

        val initState = Flowable.just(model)
        val actualState = userRepository.observeUser(model.userId)
                .map(UserProfileMapper)

        // concat subscribes to repository updates only after the initial model has been emitted,
        // and distinctUntilChanged drops an update equal to the one already shown.
        val disposable = Flowable.concat(initState, actualState)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    render(model)
                }
        disposables.add(disposable)
    }

    private fun render(model: UserProfileModel) {
        this.model = model

        GlideHelper.getRequestManager(avatarImageView)
                .load(model.avatarPath)
                .placeholder(R.drawable.gr_profile_default_avatar)
                .error(R.drawable.gr_profile_default_avatar)
                .into(avatarImageView)
        nameTextView.text = model.name

        likesCountTextView.text = likesCountTextView.context
                .getString(R.string.likes_count, model.totalLikesCount)

        // The current user gets no follow button; other users show state 1 when followed and 0
        // otherwise.
        if (model.isCurrent) {
            followButton.visibility = View.GONE
        } else {
            followButton.visibility = View.VISIBLE
            followButton.setState(if (model.isFollowed) 1 else 0)
        }

        itemView.setOnClickListener(this)
    }

    init {
        // Works in init because the base class's ButterKnife binding has already set
        // avatarImageView.
        ViewCompat.setTransitionName(avatarImageView, "imageView")
    }
}
