/*
 * Shows one saved artwork's thumbnail in a list row and turns a row click into an item click only
 * after the thumbnail has finished loading. loadThumbnail starts a request with this holder as the
 * request listener. The two listener callbacks hide the progress bar and record on the Artwork
 * whether its image loaded. onClick sets pendingClick and reloads the thumbnail, and
 * onResourceReady then dispatches the click. The listener passed to bindArtwork is stored by the
 * base class and read back in dispatchItemClick.
 */
package com.brivirel.coloring_book.ui.my_artworks;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.brivirel.coloring_book.image.loader.ImageLoadConfig;
import com.brivirel.coloring_book.image.loader.ImageLoaderFactory;
import com.brivirel.coloring_book.ui.common.ItemModel;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.mandala.coloring.book.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class MyArtworksImageViewHolder extends BaseArtworkViewHolder implements View.OnClickListener, RequestListener {

    private final ImageLoaderFactory imageLoaderFactory;
    private final ImageLoadConfig imageLoadConfig;

    /**
     * Artwork bound most recently; the Glide callbacks and click handling all act on this
     * instance, so they follow whatever row the holder was last bound to.
     */
    private Artwork artwork;

    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Set by onClick and consumed by onResourceReady; a failed load leaves it set, and the next
     * bind clears it.
     */
    private boolean pendingClick;

    MyArtworksImageViewHolder(View itemView, ImageLoaderFactory imageLoaderFactory, ImageLoadConfig imageLoadConfig) {
        super(itemView);

        this.imageLoaderFactory = imageLoaderFactory;
        this.imageLoadConfig = imageLoadConfig;

        // Every holder gets the same transition name "imageView", so the caller must pick the
        // right row for a shared-element transition.
        ViewCompat.setTransitionName(imageView, "imageView");
    }

    @Override
    public void bind(Object data, OnItemClickListener listener) {
        // Casts without a check, so data that is not an Artwork throws ClassCastException.
        bindArtwork((Artwork) data, listener);
    }

    @Override
    public void bindItem(ArtworkItem item, OnItemClickListener listener) {
        bindArtwork((Artwork) item, listener);
    }

    public void bindArtwork(Artwork artwork, OnItemClickListener<ItemModel> listener) {
        super.bindItem(artwork, listener);

        this.artwork = artwork;
        // Cleared so a click made on a recycled holder's previous artwork is not dispatched for
        // the new one.
        pendingClick = false;

        loadThumbnail(artwork);

        itemView.setOnClickListener(this);
    }

    /**
     * Returning false lets Glide go on with its own failure handling for the target; pendingClick
     * stays set here, so no click is dispatched.
     */
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        artwork.setImageLoaded(false);
        progressBar.setVisibility(View.GONE);
        return false;
    }

    /**
     * Returning false lets Glide put the resource into the ImageView as usual.
     */
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
            boolean isFirstResource) {
        artwork.setImageLoaded(true);
        progressBar.setVisibility(View.GONE);
        if (pendingClick) {
            pendingClick = false;
            dispatchItemClick();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Reload the thumbnail; the click is dispatched once the image is ready.
        pendingClick = true;
        // The click is not dispatched here; it waits for onResourceReady, even if the image was
        // already showing.
        loadThumbnail(artwork);
    }

    @Override
    public void unbind() {
        super.unbind();

        // Clears the drawable and hands the view to the factory's release, so a recycled row does
        // not keep the old bitmap.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageLoaderFactory.release(imageView);
        }
    }

    private void dispatchItemClick() {
        OnItemClickListener<ItemModel> listener = getOnClickListener();
        if (listener != null && itemView != null) {
            ClickInfo info = new ClickInfo.Builder()
                    .imageId(artwork.getImageId())
                    .unlockedPremium(artwork.isUnlocked() && artwork.isPremium())
                    .build();
            listener.onItemClick(itemView, getAdapterPosition(), info);
        }
    }

    private void loadThumbnail(Artwork artwork) {
        // Made visible for each request; whichever Glide callback fires hides it again.
        progressBar.setVisibility(View.VISIBLE);
        Context context = imageView.getContext();
        // Both sizes are read in pixels from dimension resources, so they follow the device
        // density.
        int thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        int imageCornerRadius = context.getResources()
                .getDimensionPixelSize(R.dimen.item_gallery_image_card_corner_radius);
        artwork.createThumbnailRequest(imageLoaderFactory, imageLoadConfig,
                thumbnailSize, imageCornerRadius)
                .listener(this).build().into(imageView);
    }
}
