/*
 * Shows the closing tile of a category row, whose look and click payload depend on the
 * LastItemType fixed at construction. bind sets the image and title for that type and attaches a
 * click handler. A click passes a PremiumItem for the premium tile, or a MessageItem for the
 * mandala tile, to the listener if one was given.
 */
package com.brivirel.coloring_book.ui.gallery;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.coloring_book.ui.common.BaseViewModelFragment;
import com.brivirel.coloring_book.ui.common.MessageItem;
import com.brivirel.coloring_book.ui.common.PremiumItem;
import com.brivirel.coloring_book.view.ItemClickListener;
import com.brivirel.mandala.coloring.book.R;

class GalleryLastInCategoryViewHolder extends BaseGalleryViewHolder<GalleryLastItem, BaseViewModelFragment> {

	ImageView image;
	TextView title;
	private LastItemType type;

	enum LastItemType {
		MANDALA, PREMIUM
	}

	GalleryLastInCategoryViewHolder(@NonNull View itemView, @NonNull LastItemType type) {
		super(itemView);
		this.type = type;
	}

	@Override
	public void bind(@NonNull GalleryLastItem item, @Nullable ItemClickListener<BaseViewModelFragment> clickListener) {
		// The bound item is not read; only the type decides what the tile shows.
		switch (type) {
			case PREMIUM:
				image.setImageResource(R.drawable.bg_premium);
				title.setText(R.string.try__premium);
				break;
			case MANDALA:
				image.setImageResource(R.drawable.bg_mandala);
				title.setText(R.string.create_yours);
				break;
		}
		itemView.setOnClickListener(view -> notifyItemClick(clickListener, view));
	}

	public void notifyItemClick(ItemClickListener listener, View v) {
		// bind accepts a null listener, so in that case clicks do nothing.
		if (listener != null) {
			Object clickData = type.equals(LastItemType.PREMIUM) ? new PremiumItem() : new MessageItem("End Of Category");
			listener.onItemClick(v, getAdapterPosition(), clickData);
		}
	}

}
