/*
 * Adapts gallery categories to RecyclerView rows. Every row holder receives the same
 * RecycledViewPool plus the preference, image, request and file-check helpers, so nested lists can
 * reuse item views across rows. DiffUtil matches rows by category id and redraws them when
 * GalleryCategoryModel.equals differs. Attach, detach and recycle events are forwarded to the
 * holder. A click target set through setView is held only weakly and handed to each row when it
 * binds.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.ui.common.ClickableRecyclerAdapter;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.mandala.coloring.book.R;

import java.lang.ref.WeakReference;

public class CategoryAdapter extends ClickableRecyclerAdapter<CategoryRowHolder, GalleryCategoryModel, Marker> {

    /**
     * Weak, so the adapter never keeps the click target alive; it may read as null after
     * collection.
     */
    private WeakReference<OnItemClickListener<Marker>> viewReference;

    /**
     * One pool is shared by all rows, and its per-type limits are set in the constructor.
     */
    private final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    private final AppPreferences prefsRepository;
    private final ImageRepository imagesRepository;
    private final ImageRequestFactory artworkRequests;
    private final ImageFileChecker imageChecker;

    CategoryAdapter(AppPreferences prefsRepository, ImageRepository imagesRepository, ImageRequestFactory artworkRequests, ImageFileChecker imageChecker) {
        super(new CategoryDiffCallback());
        this.prefsRepository = prefsRepository;
        this.imagesRepository = imagesRepository;
        this.artworkRequests = artworkRequests;
        this.imageChecker = imageChecker;
        // Types 0, 1 and 2 match the numbers GalleryAdapter uses for image, premium promo and
        // loading promo cells. This allows nine pooled image views and one of each promo.
        viewPool.setMaxRecycledViews(0, 9);
        viewPool.setMaxRecycledViews(1, 1);
        viewPool.setMaxRecycledViews(2, 1);
    }

    @Override
    public void onViewAttachedToWindow(CategoryRowHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.attach();
    }

    @Override
    public void onViewDetachedFromWindow(CategoryRowHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.detach();
    }

    @Override
    public void onViewRecycled(CategoryRowHolder holder) {
        // The holder releases its own state before RecyclerView recycles it.
        holder.unbind();
        super.onViewRecycled(holder);
    }

    @Override
    public CategoryRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery_category, parent, false);

        return new CategoryRowHolder(rowView, viewPool, prefsRepository, imagesRepository, artworkRequests, imageChecker);
    }

    @Override
    public void onBindViewHolder(CategoryRowHolder holder, int position) {
        // The last flag is true only for the final position; for five categories, only position 4
        // gets true.
        holder.bindModel(getItem(position), getView(), getOnItemClickListener(), position == getItemCount() - 1);
    }

    private OnItemClickListener<Marker> getView() {
        WeakReference<OnItemClickListener<Marker>> reference = viewReference;
        return reference == null ? null : reference.get();
    }

    public static class CategoryDiffCallback extends DiffUtil.ItemCallback<GalleryCategoryModel> {

        @Override
        public boolean areItemsTheSame(GalleryCategoryModel oldItem, GalleryCategoryModel newItem) {
            // TextUtils.equals returns true when both ids are null and false when only one is.
            return TextUtils.equals(oldItem.getCategoryId(), newItem.getCategoryId());
        }

        @Override
        public boolean areContentsTheSame(GalleryCategoryModel oldItem, GalleryCategoryModel newItem) {
            // Contents compare the category and the whole item list in order, so any change to an
            // image entry redraws the row.
            return oldItem.equals(newItem);
        }
    }

    void setView(OnItemClickListener<Marker> view) {
        // Clears the old reference before replacing it, so the previous target is no longer
        // reachable through this adapter.
        WeakReference<OnItemClickListener<Marker>> previousReference = viewReference;
        if (previousReference != null) {
            previousReference.clear();
            viewReference = null;
        }
        viewReference = new WeakReference<>(view);
    }
}
