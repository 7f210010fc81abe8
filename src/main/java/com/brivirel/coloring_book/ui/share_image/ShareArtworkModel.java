/*
 * Pairs a loaded content image with the share settings chosen for it, and turns the pair into a
 * Glide bitmap request that applies the selected filter, vignette and corner rounding. Equality
 * and hash code use only the image and the published flag, not the share data. So two models that
 * differ only in filter or vignette compare equal and hash alike.
 */
package com.brivirel.coloring_book.ui.share_image;

import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.artwork.GlideBitmapRequest;
import com.brivirel.coloring_book.ui.share_filters.ShareDataModel;
import com.brivirel.mandala.coloring.book.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ShareArtworkModel {

    private final Image image;
    private final ShareDataModel shareDataModel;
    private AtomicBoolean published = new AtomicBoolean(false);

    /**
     * Package-private, so instances come from this package; ShareImageViewModel builds one for
     * each share data model whose image has loaded.
     */
    ShareArtworkModel(Image image, ShareDataModel model) {
        this.image = image;
        this.shareDataModel = model;
    }

    /**
     * Starts from the factory's request for the image and shows the no-image drawable until the
     * bitmap arrives. It then attaches the filter id and vignette from the share data, plus
     * cornerRadius, which the fragment reads in pixels from a dimension resource.
     */
    public GlideBitmapRequest createRequest(ImageRequestFactory requestFactory, int cornerRadius) {
        return requestFactory.buildImageRequest(image, false)
                .placeholder(R.drawable.gr_no_image)
                .withFilterName(shareDataModel.getFilterId(), shareDataModel.getVignette(), cornerRadius);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ShareArtworkModel that = (ShareArtworkModel) o;

        // The image is compared with its own equals; the flags are compared by their current
        // values, since AtomicBoolean does not override equals.
        EqualsBuilder equalsBuilder = new EqualsBuilder();
        equalsBuilder.append(image, that.image);
        equalsBuilder.append(published.get(), that.published.get());
        return equalsBuilder.isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal models always get equal hash
        // codes.
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
        hashCodeBuilder.append(image);
        hashCodeBuilder.append(published.get());
        return hashCodeBuilder.toHashCode();
    }

    @Override
    public String toString() {
        return "ArtworkPublishModel{" +
                "image=" + image +
                '}';
    }
}
