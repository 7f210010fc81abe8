/*
 * Shows one artwork thumbnail in the grid and turns taps into click models for the listener. bind
 * stores the item and starts an image load through the item's own loadArtwork, with this holder as
 * the request listener. A tap sets clickPending and reloads the image. When onResourceReady fires,
 * the flag is cleared and dispatchClick builds an image or media click model whose loaded flag
 * tells the view model whether to act. unbind clears the image so a recycled row shows nothing
 * stale.
 */
package com.brivirel.coloring_book.ui.artworks;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.gallery.ArtworkGalleryModel;
import com.brivirel.coloring_book.gallery.LoadableArtworkItem;
import com.brivirel.coloring_book.gallery.MediaGalleryItem;
import com.brivirel.coloring_book.ui.common.Marker;
import com.brivirel.coloring_book.view.OnItemClickListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ArtworkImageViewHolder extends BaseArtworkViewHolder<LoadableArtworkItem, Marker> implements RequestListener<Bitmap>, View.OnClickListener {

    private final ImageRequestFactory imageLoader;
    private final ImageFileChecker imageFileChecker;

    ImageView imageView;

    private LoadableArtworkItem model;
    /**
     * Set by a tap and consumed by the next ready image, so each tap yields at most one dispatch.
     * A failed load leaves it set until the next bind or the next ready image.
     */
    private boolean clickPending;

    /**
     * Pixel size and corner radius passed to loadArtwork; the view binding fills both from
     * dimension resources.
     */
    int size;
    int cornerRadius;

    ArtworkImageViewHolder(View itemView, ImageRequestFactory imageLoader, ImageFileChecker imageFileChecker) {
        super(itemView);
        this.imageLoader = imageLoader;
        this.imageFileChecker = imageFileChecker;
        // imageView is already set here because the base constructor binds views first. The name
        // matches the shared-element name the fragment passes when it opens a screen.
        ViewCompat.setTransitionName(imageView, "imageView");
    }

    private void dispatchClick() {
        final OnItemClickListener<Marker> listener = getOnClickListener();

        if (listener == null) {
            return;
        }

        ArtworkClickModel clickModel = null;
        // Only gallery images and media items produce a click model; any other item type
        // dispatches nothing.
        if (model instanceof ArtworkGalleryModel) {
            Image image = ((ArtworkGalleryModel) model).getItem();
            clickModel = new ArtworkImageClickModel(image);
        } else if (model instanceof MediaGalleryItem) {
            Media media = ((MediaGalleryItem) model).getMedia();
            User user =  ((MediaGalleryItem) model).getUser();
            clickModel = new ArtworkMediaClickModel(media, user);
        }

        if (clickModel != null) {
            // Loaded only when the item both finished loading and passed its check; the view
            // model's onItemClick reads this flag before acting.
            clickModel.setLoaded(model.isLoaded() && model.isChecked());
            listener.onItemClick(itemView, getAdapterPosition(), clickModel);
        }
    }

    @Override
    public void onClick(View view) {
        clickPending = true;
        // Reload the image; the click is dispatched once it is ready.
        bindImage(model);
    }

    @Override
    public void unbind() {
        super.unbind();
        // Clear the previous image
        if (this.imageView != null) {
            imageView.setImageDrawable(null);
            imageLoader.clearView(imageView);
        }
    }

    @Override
    public void bind(LoadableArtworkItem model, boolean isLastItem, OnItemClickListener<Marker> clickListener) {
        super.bind(model, isLastItem, clickListener);
        this.model = model;
        // A reused holder must not fire a click left over from its previous item.
        clickPending = false;
        bindImage(model);

        itemView.setOnClickListener(this);
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object requestModel, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false lets Glide go on with its usual failure handling on the target.
        model.setLoaded(false);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // Uses the field, since the parameter of the same name is Glide's request model.
        this.model.setLoaded(true);

        if (clickPending) {
            clickPending = false;
            dispatchClick();
        }

        return false;
    }

    private void bindImage(final LoadableArtworkItem item) {
        item.loadArtwork(imageLoader, imageFileChecker, size, cornerRadius)
                .listener(this)
                .into(imageView);
    }
}
