/*
 * Binds one gallery category row: an icon, a title and a horizontal list of its images from a
 * GalleryAdapter the row owns. The list borrows item views from a pool shared with other rows.
 * Image taps go to the listener given at bind. Title and "view more" taps report a GalleryTitle
 * with the bound category id. unbind empties the adapter and detaches it; the next bindModel
 * attaches it again.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.ui.common.BaseViewHolder;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.coloring_book.view.decoration.RightSpacingDecoration;
import com.brivirel.mandala.coloring.book.R;
import com.bumptech.glide.Glide;

/**
 * Row for one category: an icon, a title and a horizontal list of its images. Item views come
 * from the pool that CategoryAdapter shares across rows. A tap on the title or on "view more"
 * reports the category as a GalleryTitle carrying its id.
 */
public class CategoryRowHolder extends BaseViewHolder<GalleryCategoryModel, Marker> {

    private final ImageView iconImageView;
    private final TextView titleTextView;
    private final RecyclerView recyclerView;
    /**
     * Created once per row and reused across bindings, so each bindModel only refills it.
     */
    private final GalleryAdapter adapter;

    private OnItemClickListener<Marker> categoryClickListener;
    /**
     * Stored at bind so a later click doesn't need the model.
     */
    private String categoryId;

    CategoryRowHolder(View itemView, RecyclerView.RecycledViewPool pool, AppPreferences prefsRepository,
                      ImageRepository imageRepository, ImageRequestFactory requestFactory, ImageFileChecker imageChecker) {
        super(itemView);
        iconImageView = itemView.findViewById(ViewIds.icon_image_view);
        titleTextView = itemView.findViewById(ViewIds.title_text_view);
        recyclerView = itemView.findViewById(ViewIds.items_recycler_view);

        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the horizontal list doesn't take part in the outer list's
        // vertical scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds a fixed right gap, from the gallery_horizontal_space dimension, after each item.
        recyclerView.addItemDecoration(new RightSpacingDecoration(
                itemView.getResources().getDimensionPixelSize(R.dimen.gallery_horizontal_space)));
        // Rows share recycled item views; every row uses a GalleryAdapter, so the pooled views fit
        // any row.
        recyclerView.setRecycledViewPool(pool);

        adapter = new GalleryAdapter(prefsRepository, imageRepository, requestFactory, imageChecker);
        recyclerView.setAdapter(adapter);

        // Title and "view more" share one handler, so both report the same GalleryTitle.
        titleTextView.setOnClickListener(this::notifyCategoryClick);
        itemView.findViewById(ViewIds.tv_view_more).setOnClickListener(this::notifyCategoryClick);
    }

    /**
     * Binds the row. Image taps go to imageClickListener; title and "view more" taps go to
     * categoryClickListener.
     */
    void bindModel(GalleryCategoryModel model, OnItemClickListener<Marker> imageClickListener,
                   OnItemClickListener<Marker> categoryClickListener, boolean last) {
        bind(model, last, imageClickListener);
        this.categoryClickListener = categoryClickListener;
        categoryId = model.getCategoryId();
        titleTextView.setText(model.getLocalizedTitle());
        // Glide ties the load to this view, so binding again cancels a load still running for an
        // earlier category.
        Glide.with(iconImageView).load(model.getCategory().getIconDefault()).into(iconImageView);
        adapter.setOnItemClickListener(imageClickListener);
        adapter.submitList(model.getImageModels());
        // Needed because unbind set the adapter to null.
        recyclerView.setAdapter(adapter);
    }

    private void notifyCategoryClick(View view) {
        // Taps before the first bind or after unbind report nothing.
        if (categoryClickListener != null && categoryId != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being laid
            // out or removed; it is passed on as is.
            categoryClickListener.onItemClick(view, getAdapterPosition(), new GalleryTitle(categoryId));
        }
    }

    @Override
    public void detach() {
        super.detach();
        // A recycled row starts scrolled to its first item.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void unbind() {
        super.unbind();
        categoryClickListener = null;
        // Removing the adapter returns this row's item views to the shared pool for other rows to
        // use.
        adapter.submitList(null);
        iconImageView.setImageDrawable(null);
        recyclerView.setAdapter(null);
    }
}
