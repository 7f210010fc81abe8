/*
 * Shows one artwork thumbnail in the avatars grid and turns a tap into an item click. bind stores
 * the model, starts loading the thumbnail into imageView, and makes the holder the row's click
 * listener. onClick wraps the stored model's image id in an ImageIdItem and passes it, with the
 * adapter position, to the listener from the base class. unbind clears the image and the loader's
 * request for the view.
 */
package com.brivirel.coloring_book.ui.avatars;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.ui.common.BaseViewHolder;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.mandala.coloring.book.R;

public class AvatarViewHolder extends BaseViewHolder<MyArtworksImageModel, Marker> implements View.OnClickListener {
    /**
     * Package-visible so the binding class can assign it; the assignment happens during
     * ButterKnife.bind in the constructor.
     */
    ImageView imageView;
    private final ImageRequestFactory imageLoader;
    private final ImageFileChecker imageFileChecker;

    private MyArtworksImageModel item;

    AvatarViewHolder(View view, ImageRequestFactory imageLoader, ImageFileChecker imageFileChecker) {
        super(view);
        ButterKnife.bind(this, view);
        this.imageLoader = imageLoader;
        this.imageFileChecker = imageFileChecker;
    }

    @Override
    public void bind(MyArtworksImageModel item, boolean selected, OnItemClickListener<Marker> onItemClickListener) {
        super.bind(item, selected, onItemClickListener);
        // Kept for onClick, which reads the image id of whichever model was bound last.
        this.item = item;
        loadThumbnail(item);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        OnItemClickListener<Marker> onClickListener = getOnClickListener();
        if (onClickListener != null && itemView != null) {
            // A fresh ImageIdItem is built per click and carries only the image id.
            ImageIdItem imageIdItem = new ImageIdItem();
            imageIdItem.setImageId(item.getImageId());

            // getAdapterPosition can be RecyclerView.NO_POSITION while the layout changes; the
            // carried id is what names the image.
            onClickListener.onItemClick(itemView, getAdapterPosition(), imageIdItem);
        }
    }

    @Override
    public void unbind() {
        super.unbind();

        if (imageView != null) {
            // Clearing the drawable first blanks a recycled row, and clearView drops the pending
            // request, so a late result cannot land in this view.
            imageView.setImageDrawable(null);
            imageLoader.clearView(imageView);
        }
    }

    private void loadThumbnail(MyArtworksImageModel item) {
        Context context = imageView.getContext();
        // Both sizes come from dimension resources in pixels, so they follow screen density; load
        // uses them as the target size and the corner radius.
        int thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.default_corner_radius);
        item.load(imageLoader, imageFileChecker, thumbnailSize, cornerRadius).into(imageView);
    }
}
