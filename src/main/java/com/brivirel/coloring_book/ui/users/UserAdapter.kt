/*
 * Shows user items in a RecyclerView, drawing each data row with either the top-user or the
 * profile layout, and adds one extra footer row while the network state is the pending state.
 * setNetworkState is the only method that changes networkState, and it sends the footer insert or
 * remove notification so that getItemCount stays in step with what the RecyclerView was told.
 * Layout resource ids also serve as view types: onCreateViewHolder inflates them directly, and
 * onBindViewHolder uses them to pick the model type it expects. UserDiffCallback diffs the data
 * rows.
 */
package com.brivirel.coloring_book.ui.users

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.social2.NetworkState
import com.brivirel.coloring_book.models.UserItem
import com.brivirel.coloring_book.models.UserProfileModel
import com.brivirel.coloring_book.models.UserTopModel
import com.brivirel.coloring_book.ui.common.ClickableListAdapter
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.mandala.coloring.book.R
import timber.log.Timber

class UserAdapter(
    private val userRepository: UserRepository,
    private val artworkRequests: ImageRequestFactory,
    private val topLayoutEnabled: Boolean
) : ClickableListAdapter<BaseUserViewHolder<UserItem, Marker>, UserItem, Marker>(
    UserDiffCallback()
) {
    private var networkState: NetworkState? = null

    fun setNetworkState(newState: NetworkState?) {
        val oldState = networkState
        val wasPending = isPendingState

        networkState = newState
        val isPending = isPendingState

        // The footer row appears or disappears with the pending state
        if (wasPending != isPending) {
            // The footer sits just after the last data row, so its index equals the data count:
            // with 10 users it is inserted at, or removed from, position 10.
            if (wasPending) notifyItemRemoved(super.getItemCount()) else notifyItemInserted(
                super.getItemCount()
            )
        } else if (isPending && oldState !== newState) {
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Compares by identity with NetworkState.pendingState, not by equals; a null state counts as
     * not pending.
     */
    val isPendingState: Boolean
        get() = networkState != null && networkState === NetworkState.pendingState

    /**
     * Counts data rows only and ignores the footer.
     */
    val hasUsers: Boolean
        get() = super.getItemCount() > 0

    /**
     * Data count plus one while pending, so 10 users give 11 rows.
     */
    override fun getItemCount(): Int {
        var itemCount = super.getItemCount()
        if (isPendingState) {
            itemCount++
        }
        return itemCount
    }

    /**
     * Only the last position is the footer, and only while pending; every other row uses a single
     * layout that topLayoutEnabled picks for the whole adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isPendingState && position == itemCount - 1) {
            footerLayoutRes
        } else if (topLayoutEnabled) {
            topLayoutRes
        } else {
            profileLayoutRes
        }
    }

    /**
     * viewType is a layout resource id, inflated without attaching it to the parent; the unchecked
     * cast makes the three holder types fit the adapter's one holder type.
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): BaseUserViewHolder<UserItem, Marker> {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(viewType, viewGroup, false)

        return (if (viewType == footerLayoutRes) {
            PlaceholderViewHolder(view)
        } else if (viewType == topLayoutRes) {
            UserTopViewHolder(view, userRepository, artworkRequests)
        } else UserProfileViewHolder(view, userRepository)) as BaseUserViewHolder<UserItem, Marker>
    }

    /**
     * Footer positions return before getItem because no item backs them. The last-row flag passed
     * to bind is true only at the final adapter position, so while the footer shows, no data row
     * gets it.
     */
    override fun onBindViewHolder(
        holder: BaseUserViewHolder<UserItem, Marker>,
        position: Int
    ) {
        val viewType = getItemViewType(position)
        if (viewType == footerLayoutRes) return
        val item = getItem(position)

        if (viewType == profileLayoutRes && item is UserProfileModel) {
            holder.bind(item, position == itemCount - 1, onItemClickListener)
        } else if (viewType == topLayoutRes && item is UserTopModel) {
            holder.bind(item, position == itemCount - 1, onItemClickListener)
        } else {
            // A model that does not match its view type is only logged, and the holder keeps
            // whatever it showed before.
            Timber.e("Failed to bind %s to %s", item, holder)
        }
    }

    override fun onViewRecycled(holder: BaseUserViewHolder<UserItem, Marker>) {
        holder.unbind()
    }

    /**
     * Two UserProfileModel rows count as the same item only when their userIds are equal. Any
     * other pair, including two UserTopModel rows, never matches, so DiffUtil treats such changes
     * as a removal plus an insertion. Contents are compared with equals.
     */
    class UserDiffCallback : DiffUtil.ItemCallback<UserItem>() {

        override fun areItemsTheSame(
            oldItem: UserItem,
            newItem: UserItem
        ): Boolean {
            return if (oldItem is UserProfileModel && newItem is UserProfileModel) {
                TextUtils.equals(oldItem.userId, newItem.userId)
            } else false
        }

        override fun areContentsTheSame(
            oldItem: UserItem,
            newItem: UserItem
        ): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        var profileLayoutRes = R.layout.item_user_profile
        var topLayoutRes = R.layout.item_user_top
        var footerLayoutRes = R.layout.item_user_footer
    }
}
