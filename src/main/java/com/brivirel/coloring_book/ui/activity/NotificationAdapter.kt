/*
 * Feeds a RecyclerView with notification rows, which are section headers and activity entries,
 * from a diffed list. A loading footer is appended after the last item while the network state is
 * the pending state. updateNetworkState compares footer visibility before and after the change and
 * sends the matching insert or remove notification. getItemCount and getItemViewType count the
 * footer, while super.getItemCount() counts only list items. Layout ids double as view types, so
 * onCreateViewHolder inflates the view type directly.
 */
package com.brivirel.coloring_book.ui.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.brivirel.coloring_book.social2.NetworkState
import com.brivirel.coloring_book.social.notifications.NotificationActivityModel
import com.brivirel.coloring_book.social.notifications.NotificationItem
import com.brivirel.coloring_book.social.notifications.NotificationSectionModel
import com.brivirel.coloring_book.ui.common.ClickableListAdapter
import com.brivirel.coloring_book.ui.common.Marker
import com.brivirel.mandala.coloring.book.R
import timber.log.Timber

class NotificationAdapter
    : ClickableListAdapter<BaseNotificationViewHolder<*, Marker>, NotificationItem, Marker>(NotificationDiffCallback()) {

    /**
     * The network state that manages the footer.
     */
    private var networkState: NetworkState? = null

    /**
     * Updates the network state and the footer.
     */
    fun updateNetworkState(networkState: NetworkState?) {
        // The old state and visibility are read before the field is overwritten, because
        // isFooterVisible reads that field.
        val previousNetworkState = this.networkState
        val hadFooter = isFooterVisible()
        this.networkState = networkState
        val hasFooter = isFooterVisible()

        if (hadFooter != hasFooter) {
            if (hadFooter) {
                // The footer slot is index super.getItemCount(). With 5 list items the footer was,
                // or will be, at position 5.
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasFooter && previousNetworkState !== networkState) {
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Checks whether the footer should be visible.
     */
    fun isFooterVisible(): Boolean {
        val networkState = this.networkState
        // This is an identity check: only the exact pendingState instance shows the footer, and
        // any other state or null hides it.
        return networkState != null && networkState === NetworkState.pendingState
    }

    /**
     * Checks whether the adapter contains any items (excluding the footer).
     */
    fun hasItems(): Boolean {
        return super.getItemCount() > 0
    }

    override fun getItemCount(): Int {
        var count = super.getItemCount();
        if (isFooterVisible()) {
            ++count
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // The footer check runs first because the list has no item at the footer slot for getItem
        // to return.
        if (isFooterVisible() && position == itemCount - 1) {
            return footerLayout
        } else if (getItem(position) is NotificationSectionModel) {
            return sectionLayout
        } else {
            return activityLayout
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseNotificationViewHolder<*, Marker> {
        val inflater = LayoutInflater.from(viewGroup.context)
        // viewType is a layout resource id, so it can be inflated directly.
        val itemView = inflater.inflate(viewType, viewGroup, false)
        return when {
            viewType == footerLayout -> UserFooterViewHolder(itemView)
            viewType == sectionLayout -> NotificationSectionViewHolder(itemView)
            else -> NotificationViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: BaseNotificationViewHolder<*, Marker>, position: Int) {
        // No need to bind anything for the footer!
        if (getItemViewType(position) != footerLayout) {
            val model = getItem(position)
            val viewType = getItemViewType(position)

            (holder as BaseNotificationViewHolder<NotificationItem, Marker>)
            when {
                viewType == activityLayout && model is NotificationActivityModel -> {
                    // When the footer is shown it occupies itemCount - 1 and is not bound, so no
                    // list row gets isLast true then.
                    holder.bind(model, position == itemCount - 1, onItemClickListener)
                }
                viewType == sectionLayout && model is NotificationSectionModel -> {
                    holder.bind(model, position == itemCount - 1, onItemClickListener)
                }
                else -> Timber.w("Failed to bind %s to %s", model, holder)
            }
        }
    }

    override fun onViewRecycled(holder: BaseNotificationViewHolder<*, Marker>) {
        holder.unbind()
    }

    companion object {
        /**
         * These layout ids are the view-type constants compared in getItemViewType and
         * onCreateViewHolder.
         */
        var activityLayout: Int = R.layout.item_notification_activity
        var sectionLayout: Int = R.layout.item_notification_section
        var footerLayout: Int = R.layout.item_user_footer
    }

    /**
     * Handles [NotificationItem] item to item workload.
     */
    class NotificationDiffCallback : DiffUtil.ItemCallback<NotificationItem>() {

        override fun areItemsTheSame(
            oldItem: NotificationItem,
            newItem: NotificationItem
        ): Boolean {
            // Activity rows match on the user and media id pair, and sections match on their text.
            // A pair of different kinds is never the same item.
            return if (oldItem is NotificationActivityModel
                && newItem is NotificationActivityModel
            ) {
                oldItem.userId == newItem.userId
                    && oldItem.mediaId == newItem.mediaId
            } else if (oldItem is NotificationSectionModel &&
                newItem is NotificationSectionModel) {
                oldItem.text == newItem.text
            } else {
                false
            }
        }

        override fun areContentsTheSame(
            oldItem: NotificationItem,
            newItem: NotificationItem
        ): Boolean {
            // Content changes are detected only as far as the items' equals compares them.
            return oldItem == newItem
        }
    }
}
