/*
 * Feeds MyArtworksImageModel items into a list of AvatarViewHolder rows. Each row is inflated from
 * item_artwork_image and gets the shared request factory and file checker. Binding passes the
 * item, whether it is last and the click listener, and recycling unbinds the holder. DiffCallback
 * matches rows by image id and redraws a row when equals differs.
 */
package com.brivirel.coloring_book.ui.avatars;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.ui.common.ClickableRecyclerAdapter;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.mandala.coloring.book.R;

public class AvatarsAdapter extends ClickableRecyclerAdapter<AvatarViewHolder, MyArtworksImageModel, Marker> {

	private final ImageRequestFactory imageLoader;
	private final ImageFileChecker imageFileChecker;

	AvatarsAdapter(@NonNull ImageRequestFactory imageLoader, ImageFileChecker imageFileChecker) {
		super(new DiffCallback());
		this.imageLoader = imageLoader;
		this.imageFileChecker = imageFileChecker;
	}

	@Override
	public void onBindViewHolder(AvatarViewHolder holder, int position) {
		// The second argument is true only for the final position, e.g. position 5 when there are
		// 6 items.
		holder.bind(getItem(position),  position == getItemCount() - 1, getOnItemClickListener());
	}

	@Override
	public void onViewRecycled(AvatarViewHolder holder) {
		holder.unbind();
	}

	@Override
	public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artwork_image, parent, false);
		return new AvatarViewHolder(view, imageLoader, imageFileChecker);
	}

	public static class DiffCallback extends DiffUtil.ItemCallback<MyArtworksImageModel> {

		@Override
		public boolean areItemsTheSame(MyArtworksImageModel oldItem, MyArtworksImageModel newItem) {
			// TextUtils.equals counts two null ids as the same item.
			return TextUtils.equals(oldItem.getImageId(), newItem.getImageId());
		}

		@Override
		public boolean areContentsTheSame(MyArtworksImageModel oldItem, MyArtworksImageModel newItem) {
			// equals compares the image and both flags, so a flag change alone counts as changed
			// content.
			return oldItem.equals(newItem);
		}
	}
}
