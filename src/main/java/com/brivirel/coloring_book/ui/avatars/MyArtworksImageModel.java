/*
 * Wraps a stored Image for display in the avatar list. It adds loaded and loading flags that take
 * part in equals and hashCode, so DiffCallback treats a flag change as new content. load builds
 * the Glide request for a thumbnail and sets loading from whether the image's files exist.
 */
package com.brivirel.coloring_book.ui.avatars;

import android.os.Build;

import androidx.annotation.NonNull;

import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.artwork.GlideBitmapRequest;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.mandala.coloring.book.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Model used to preview an image.
 * It contains the image and updatable fields.
 */

class MyArtworksImageModel {

    @NonNull
    private final Image image;
    /**
     * Both flags start false; only load changes loading, and nothing in this class changes loaded.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private AtomicBoolean loading = new AtomicBoolean(false);

    MyArtworksImageModel(@NonNull Image image) {
        this.image = image;
    }

    public String getImageId() {
        return image.getId();
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // Requires the exact class, so an instance of a subclass never equals this model.
        if (obj == null || obj.getClass() != MyArtworksImageModel.class) return false;

        MyArtworksImageModel item = (MyArtworksImageModel) obj;
        EqualsBuilder builder = new EqualsBuilder();
        builder.append(image, item.image);
        builder.append(loaded.get(), item.loaded.get());
        builder.append(loading.get(), item.loading.get());
        return builder.isEquals();
    }

    /**
     * Uses the same three values as equals, so equal models give equal hashes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(image)
                .append(loaded.get())
                .append(loading.get())
                .toHashCode();
    }

    @Override
    public String toString(){
        return "MyArtworksImageModel{" +
                "image=" + image +
                '}';
    }


    GlideBitmapRequest load(@NonNull ImageRequestFactory loader, ImageFileChecker repository, int targetSize, int cornerRadius) {
        // loading becomes true when the checker reports files for the image and false otherwise.
        loading.set(repository.hasFilesFor(image));

        // Pass the corner radius only below API 21.
        int radius = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0 : cornerRadius;

        // Build image request.
        GlideBitmapRequest request = loader.buildImageRequest(image, false)
                .placeholder(R.drawable.gr_no_image)
                .error(R.drawable.gr_no_image)
                .override(targetSize, targetSize)
                .withFilterName(image.getFilterId(), image.getVignette(), radius);
        return request;
    }
}
