/*
 * Adapts a flat list of gallery items to a grid. Every cell is an image except possibly the last
 * one. When loadingEnabled is set, the last position becomes a type 2 promo. Otherwise, the last
 * position becomes a type 1 premium promo only if the submitted list contains some PremiumItem.
 * categoryScreen chooses between the category-screen and main-screen layouts when holders are
 * created. onBindViewHolder binds only when the item class matches the chosen type, and logs any
 * other pairing.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;

import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.ui.common.BaseViewHolder;
import com.brivirel.coloring_book.ui.common.ClickableRecyclerAdapter;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import java.util.List;

import timber.log.Timber;

public class GalleryAdapter extends ClickableRecyclerAdapter<BaseViewHolder<GalleryItem, Marker>, GalleryItem, Marker> {

    private final AppPreferences prefsRepository;
    private final ImageRepository imagesRepository;
    private final ImageRequestFactory artworkRequests;
    private final ImageFileChecker imageChecker;
    /**
     * These flags are plain fields with no adapter notification; they take effect on later layout
     * passes.
     */
    private boolean categoryScreen;
    private boolean loadingEnabled;
    /**
     * Recomputed on each non-null submitList; it starts false until the first list arrives.
     */
    private boolean noPremiumItems;

    public static class GalleryItemDiffCallback extends DiffUtil.ItemCallback<GalleryItem> {
        @Override
        public boolean areItemsTheSame(GalleryItem oldItem, GalleryItem newItem) {
            if (oldItem instanceof GalleryImageModel && newItem instanceof GalleryImageModel) {
                return TextUtils.equals(((GalleryImageModel) oldItem).getId(), ((GalleryImageModel) newItem).getId());
            } else {
                // Any two PremiumItem entries count as the same item, while an image and a premium
                // entry never do.
                return oldItem instanceof PremiumItem && newItem instanceof PremiumItem;
            }
        }

        @Override
        public boolean areContentsTheSame(GalleryItem oldItem, GalleryItem newItem) {
            return oldItem.equals(newItem);
        }
    }

    GalleryAdapter(AppPreferences prefsRepository,
                   ImageRepository imagesRepository,
                   ImageRequestFactory artworkRequests,
                   ImageFileChecker imageChecker) {
        super(new GalleryItemDiffCallback());
        this.prefsRepository = prefsRepository;
        this.imagesRepository = imagesRepository;
        this.artworkRequests = artworkRequests;
        this.imageChecker = imageChecker;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<GalleryItem, Marker> holder, int position) {
        final int viewType = getItemViewType(position);
        final GalleryItem item = getItem(position);

        // Example: with loadingEnabled and a GalleryImageModel at the last position, the type is 2
        // but the item is an image. That cell is logged and left unbound.
        if (viewType == 0 && item instanceof GalleryImageModel
                || viewType == 1 && item instanceof PremiumItem
                || viewType == 2 && item instanceof PremiumItem) {
            holder.bind(item, position == getItemCount() - 1, getOnItemClickListener());
        } else {
            Timber.e("Failed to bind %s to %s", item, holder);
        }
    }

    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        // For an empty list this is -1, which matches no position, so every type stays 0.
        final int loadingItemPosition = getItemCount() - 1;

        if (loadingEnabled) {
            if (position == loadingItemPosition) {
                viewType = 2;
            }
        } else {
            // Example: ten items including a PremiumItem, with loading off, give position 9 type 1
            // and positions 0–8 type 0.
            if (!noPremiumItems && position == loadingItemPosition) {
                viewType = 1;
            }
        }

        return viewType;
    }

    @Override
    public void submitList(List<GalleryItem> list) {
        if (list != null) {
            // A null list skips the scan, so noPremiumItems keeps its previous value.
            updateNoPremiumItems(list);
        }
        super.submitList(list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rootView;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Both promo types share one layout and differ only in the PromoType passed to the holder.
        if (viewType == 1 || viewType == 2) {
            rootView = inflater
                    .inflate(categoryScreen ? R.layout.item_gallery_premium_category_screen : R.layout.item_gallery_premium_main_screen, parent, false);
            final GalleryPromoViewHolder.PromoType promoType = viewType == 1 ? GalleryPromoViewHolder.PromoType.PREMIUM : GalleryPromoViewHolder.PromoType.MANDALA;
            return new GalleryPromoViewHolder(rootView, promoType);
        } else {
            // Type 0 and any unknown type get an image holder.
            rootView = inflater
                    .inflate(categoryScreen ? R.layout.item_gallery_image_category_screen : R.layout.item_gallery_image_main_screen, parent, false);
            return new GalleryImageViewHolder(rootView, prefsRepository, imagesRepository, artworkRequests, imageChecker);
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder<GalleryItem, Marker> holder) {
        // The holder is unbound before RecyclerView reuses it.
        holder.unbind();
        super.onViewRecycled(holder);
    }

    private void updateNoPremiumItems(List<GalleryItem> list) {
        // Assumes no PremiumItem until the scan finds one, so an empty list sets it true.
        noPremiumItems = true;
        for (GalleryItem item : list) {
            if (item instanceof PremiumItem) {
                noPremiumItems = false;
                break;
            }
        }
    }

    /**
     * This is read only in onCreateViewHolder, so holders that already exist keep the layout they
     * were inflated with.
     */
    public void setCategoryScreen(boolean categoryScreen) {
        this.categoryScreen = categoryScreen;
    }
}
