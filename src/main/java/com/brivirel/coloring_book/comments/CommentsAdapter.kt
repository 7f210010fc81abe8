/*
 * Feeds a comment list in which position 0 is an artwork header row and every later position is a
 * comment row. The setters push header state (loading, empty, error, user id, count text, profile
 * header, refreshing, artwork) into BehaviorSubjects. These subjects are handed to the
 * ArtworkViewHolder when it is created and keep their latest value for later subscribers. Comment
 * rows receive their item and whether they are last. Recycled holders are unbound before the base
 * recycling runs.
 */
package com.brivirel.coloring_book.comments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.brivirel.coloring_book.social.artwork.ArtworkMediaModel
import com.brivirel.coloring_book.social.comment.CommentItem
import com.brivirel.coloring_book.social.comment.CommentModel
import com.brivirel.coloring_book.social.model.ProfileHeaderModel
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.ui.common.ClickableListAdapter
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.mandala.coloring.book.R
import io.reactivex.subjects.BehaviorSubject

class CommentsAdapter(
        private val commentsListener: CommentsListener,
        private val headerListener: CommentView,
        private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider) :
        ClickableListAdapter<BaseCommentViewHolder<CommentItem, Marker>, CommentItem, Marker>(CommentsDiffCallback()) {

    /**
     * Each subject is created empty, so a subscriber sees nothing until the matching setter is
     * first called.
     */
    private val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val emptySubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val errorSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val userIdSubject: BehaviorSubject<Long> = BehaviorSubject.create()
    private val numberSubject: BehaviorSubject<String> = BehaviorSubject.create()
    private val headerSubject: BehaviorSubject<ProfileHeaderModel> = BehaviorSubject.create()
    private val refreshSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val artworkSubject: BehaviorSubject<Pair<ArtworkMediaModel, ImageRequestFactory?>> = BehaviorSubject.create()


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseCommentViewHolder<CommentItem, Marker> = viewGroup.context.run {
        val inflater = LayoutInflater.from(this)

        when (viewType) {

            // View type 0, which getItemViewType returns only for position 0, inflates the artwork
            // header; that holder receives every subject, both listeners and the unlock status
            // provider.
            0 -> ArtworkViewHolder(inflater.inflate(R.layout.item_artwork_media, viewGroup, false), commentsListener, headerListener, loadingSubject, emptySubject,
                    errorSubject, userIdSubject, numberSubject, headerSubject, refreshSubject, artworkSubject, unlockedRemoteFeaturesStatusProvider)
            else -> CommentViewHolder(commentsListener, inflater.inflate(R.layout.item_comment, viewGroup, false))
        }

    }

    override fun onViewRecycled(holder: BaseCommentViewHolder<CommentItem, Marker>) {
        holder.unbind()
        super.onViewRecycled(holder)
    }

    // The first position holds the artwork header, the rest are comments
    override fun getItemViewType(position: Int): Int = when (position) {

        0 -> 0
        else -> 1
    }


    override fun onBindViewHolder(holder: BaseCommentViewHolder<CommentItem, Marker>, position: Int) {
        getItem(position)?.run {
            // isLast is true only at itemCount - 1: with 5 items, only position 4 gets true. A
            // null item skips binding.
            holder.bind(this, position == itemCount - 1, onItemClickListener)
        }
    }

    /**
     * These setters do not notify the adapter; their values reach the header only through the
     * subjects passed to ArtworkViewHolder in onCreateViewHolder.
     */
    fun setArtwork(model: Pair<ArtworkMediaModel, ImageRequestFactory?>) = artworkSubject.onNext(model)

    fun setNumber(numberStr: String) = numberSubject.onNext(numberStr)

    fun setHeader(model: ProfileHeaderModel) = headerSubject.onNext(model)

    fun setError(error: Boolean) = errorSubject.onNext(error)

    fun setLoading(loading: Boolean) = loadingSubject.onNext(loading)

    fun setEmpty(empty: Boolean) = emptySubject.onNext(empty)

    fun setRefreshing(refresh: Boolean) = refreshSubject.onNext(refresh)

    fun setUserId(userId: Long) = userIdSubject.onNext(userId)

    class CommentsDiffCallback : DiffUtil.ItemCallback<CommentItem>() {

        // Every item must be a CommentModel because both checks cast to it. Item identity compares
        // whole models with equals, and content compares only their comment field.
        override fun areItemsTheSame(oldItem: CommentItem, newItem: CommentItem) = oldItem as CommentModel == newItem as CommentModel

        override fun areContentsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean = (oldItem as CommentModel).comment == (newItem as CommentModel).comment
    }

    companion object
}
