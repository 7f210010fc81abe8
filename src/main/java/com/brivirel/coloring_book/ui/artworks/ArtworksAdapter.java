/*
 * Paged grid adapter for artwork items that can append one footer row while a page is loading. The
 * footer exists only while the load state is the pending state. getItemCount and getItemViewType
 * both account for it, and setLoadState notifies the insertion, removal or change of that row.
 * Layout resource ids double as view types, so onCreateViewHolder inflates the type directly. Item
 * identity comes from the ids of loadable items, and recycled holders are unbound.
 */
package com.brivirel.coloring_book.ui.artworks;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;

import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.social2.NetworkState;
import com.brivirel.coloring_book.gallery.ArtworkItem;
import com.brivirel.coloring_book.gallery.LoadableArtworkItem;
import com.brivirel.coloring_book.ui.common.ClickableListAdapter;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.mandala.coloring.book.R;

import timber.log.Timber;

public class ArtworksAdapter extends ClickableListAdapter<BaseArtworkViewHolder<ArtworkItem, Marker>, ArtworkItem, Marker> {

    private final ImageRequestFactory imageLoader;
    private final ImageFileChecker imageFileChecker;

    private NetworkState loadState;

    ArtworksAdapter(ImageRequestFactory imageLoader, ImageFileChecker imageFileChecker) {
        super(new DiffCallback());
        this.imageLoader = imageLoader;
        this.imageFileChecker = imageFileChecker;
    }

    /**
     * Compared by reference with the pending state object, so a distinct state object shows no
     * footer.
     */
    private boolean hasFooter() {
        return loadState != null && loadState == NetworkState.Companion.getPendingState();
    }

    @Override
    public void onBindViewHolder(BaseArtworkViewHolder<ArtworkItem, Marker> holder, int position) {
        final int viewType = getItemViewType(position);

        if (viewType == R.layout.item_artwork_footer) {
            // we don't have any data to bind
            return;
        }

        final ArtworkItem model = getItem(position);
        // The last-item flag uses the count that includes the footer. With 10 items plus a footer,
        // the item at 9 is not flagged last.
        if (viewType == R.layout.item_artwork_image && model instanceof LoadableArtworkItem) {
            holder.bind(model, position == getItemCount() - 1, getOnItemClickListener());
        } else {
            // unknown view type or model
            Timber.w("Failed to bind %s to %s", model, holder);
        }
    }

    /**
     * Counts data rows only, ignoring the footer.
     */
    public boolean hasItems() {
        return super.getItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();

        // increase item count by 1 if we have a footer
        return hasFooter() ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 items and a footer the count is 11, so only position 10 is the footer.
        if (hasFooter() && position == getItemCount() - 1) {
            return R.layout.item_artwork_footer;
        } else {
            return R.layout.item_artwork_image;
        }
    }

    @Override
    public BaseArtworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        //noinspection ConstantConditions,ConditionCoveredByFurtherCondition
        if (viewType == R.layout.item_artwork_footer) {
            return new FooterViewHolder(view);
        } else {
            // Every non-footer type gets an image holder.
            return new ArtworkImageViewHolder(view, imageLoader, imageFileChecker);
        }
    }

    @Override
    public void onViewRecycled(BaseArtworkViewHolder holder) {
        // Lets the holder release its image before the row is reused.
        holder.unbind();
    }

    public void setLoadState(NetworkState loadState) {
        // Previous state
        final NetworkState prev = this.loadState;

        // hasFooter before update
        boolean hadFooter = hasFooter();

        // update network state
        this.loadState = loadState;

        // hasFooter after update
        boolean hasFooter = hasFooter();

        // The footer sits just after the data, at super.getItemCount(); with 10 items it is
        // inserted or removed at position 10.
        if (hadFooter != hasFooter) {
            if (hadFooter) {
                notifyItemRemoved(super.getItemCount());
            } else {
                notifyItemInserted(super.getItemCount());
            }
        } else if (hasFooter && prev != loadState) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public static class DiffCallback extends DiffUtil.ItemCallback<ArtworkItem> {

        @Override
        public boolean areContentsTheSame(ArtworkItem oldItem, ArtworkItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(ArtworkItem oldItem, ArtworkItem newItem) {
            // Items match only when both are loadable and their ids are equal, two null ids
            // included. Other items never match, so the diff treats them as removed and inserted.
            if (oldItem instanceof LoadableArtworkItem && newItem instanceof LoadableArtworkItem) {
                return TextUtils.equals(((LoadableArtworkItem) oldItem).getId(),
                                        ((LoadableArtworkItem) newItem).getId());
            }

            return false;
        }
    }
}
