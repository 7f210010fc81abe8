/*
 * Shows one gallery category as a row: an icon, a title and a horizontal inner list of its images,
 * fed by a GalleryCategoryAdapter built once per holder. bindCategory stores the category id,
 * loads the icon at a fixed square size, sets the title and submits the items together with the
 * image click listener. Clicks on the title or the "view more" control go to the category listener
 * with a FilterModel for the stored id. unbind empties the list, clears the icon and detaches the
 * adapter. detach scrolls the row back to its start, so a recycled holder does not keep an old
 * scroll offset.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.core.RewardManager;
import com.brivirel.coloring_book.core.loader.ArtworkRequests;
import com.brivirel.coloring_book.image.loader.GlideApp;
import com.brivirel.coloring_book.domain.repository.image.ImageRepository;
import com.brivirel.coloring_book.ui.common.BaseItemViewHolder;
import com.brivirel.coloring_book.ui.common.BaseViewModelFragment;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;
import com.brivirel.coloring_book.view.ItemClickListener;
import com.brivirel.coloring_book.view.decoration.SpaceItemDecoration;
import com.brivirel.mandala.coloring.book.R;

import java.util.List;
import java.util.Objects;

public class GalleryCategoryViewHolder extends BaseItemViewHolder<GalleryCategoryItem, BaseViewModelFragment> {

	ImageView iconImageView;
	TextView titleTextView;
	RecyclerView recyclerView;

	private GalleryCategoryAdapter adapter;
    private final ArtworkRequests imageLoader;
	private String categoryId;

	GalleryCategoryViewHolder(@NonNull View itemView, @NonNull RecyclerView.RecycledViewPool pool,
							  @NonNull PrefsRepository prefsRepository, @NonNull ImageRepository imageRepository,
                              @NonNull ArtworkRequests imageLoader, @NonNull RewardManager rewardManager) {
		super(itemView);
		this.imageLoader = imageLoader;
		// Must run before the list setup below, since it fills recyclerView and the other view
		// fields.
		ButterKnife.bind(this, itemView);

		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);

		// Horizontal so each category scrolls sideways, and nested scrolling is off above so this
		// inner list does not join nested scrolling with the outer one.
		LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		int spaceItem = recyclerView.getResources().getDimensionPixelSize(R.dimen.gallery_horizontal_space);
		recyclerView.addItemDecoration(new SpaceItemDecoration(spaceItem));

		adapter = new GalleryCategoryAdapter(prefsRepository, imageRepository, imageLoader, rewardManager);
		// The adapter in this row is told not to show its last item.
		adapter.setShowLastItem(false);
		recyclerView.setAdapter(adapter);
		// The shared pool lets item views be reused across all category rows.
		recyclerView.setRecycledViewPool(pool);
	}

	void onClickViewMore(TextView button) {
		notifyItemClick(button);
	}

	void onClickTitle(TextView button) {
		notifyItemClick(button);
	}

	private void notifyItemClick(TextView button) {
		ItemClickListener<BaseViewModelFragment> listener = getOnClickListener();
		// Position -1 is passed because the click concerns the category, not an item;
		// requireNonNull throws NullPointerException if no category listener was bound.
		Objects.requireNonNull(listener).onItemClick(button, -1, new FilterModel(categoryId));
	}

	private void loadIcon(@NonNull GalleryCategoryItem item) {
		final Context context = iconImageView.getContext();
		final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.item_gallery_category_icon_size);
		GlideApp.with(context)
				.load(item.getIcon())
				.diskCacheStrategy(com.bumptech.glide.load.b.s.a)
				.override(imageSize, imageSize)
				.into(iconImageView);
	}

	private void setTitle(@NonNull String title) {
		titleTextView.setText(title);
	}

	private void setItems(@NonNull List<GalleryItem> items, @Nullable ItemClickListener<BaseViewModelFragment> clickListener) {
		adapter.submitList(items);
		adapter.setOnItemClickListener(clickListener);
		// Re-attaching is needed because unbind sets the adapter to null; without it a rebound
		// holder would show an empty list.
		recyclerView.setAdapter(adapter);
	}
	public void bindCategory(@NonNull GalleryCategoryItem categoryItem, @Nullable ItemClickListener<BaseViewModelFragment> imageClickListener,
					  @Nullable ItemClickListener<BaseViewModelFragment> categoryClickListener) {
		super.bind(categoryItem, categoryClickListener);
		// Only id "8" turns on the adapter's mandala mode; every other id, including null, turns
		// it off.
		adapter.setMandalaCategory("8".equals(categoryItem.getId()));
		categoryId = categoryItem.getId();
		loadIcon(categoryItem);
		setTitle(categoryItem.getTitle());
		setItems(categoryItem.getItems(), imageClickListener);
	}

    @Override
    public void detach() {
        super.detach();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void unbind() {
		super.unbind();
		// Submitting null empties the adapter, so a recycled row does not keep the previous
		// category's images.
		adapter.submitList(null);
		if (iconImageView != null) {
			iconImageView.setImageDrawable(null);
            imageLoader.clear(iconImageView);
		}
		recyclerView.setAdapter(null);
	}
}
