/*
 * An immutable value that holds an image id, a filter id and a vignette amount. Equality, hash
 * code and text form all use all three fields.
 */
package com.brivirel.coloring_book.ui.share_filters;

import com.brivirel.coloring_book.ui.common.Marker;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ShareDataModel implements Marker {
    private final String imageId;
    private final String filterId;
    private final float vignette;

    public ShareDataModel(String imageId, String filterId, float vignette) {
        this.imageId = imageId;
        this.filterId = filterId;
        this.vignette = vignette;
    }

    public String getImageId() {
        return imageId;
    }

    public String getFilterId() {
        return filterId;
    }

    public float getVignette() {
        return vignette;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a subclass instance never equals a ShareDataModel, which
        // keeps equals symmetric.
        if (o == null || ShareDataModel.class != o.getClass()) return false;

        ShareDataModel that = (ShareDataModel) o;

        // EqualsBuilder compares floats by their bit patterns, so NaN equals NaN while 0.0 and
        // -0.0 differ. The strings are compared null-safely.
        return new EqualsBuilder()
                .append(vignette, that.vignette)
                .append(imageId, that.imageId)
                .append(filterId, that.filterId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // 17 is the seed and 37 the multiplier. The same three fields feed both equals and
        // hashCode, so equal models always hash alike.
        return new HashCodeBuilder(17, 37)
                .append(imageId)
                .append(filterId)
                .append(vignette)
                .toHashCode();
    }

    @Override
    public String toString() {
        return "ShareDataModel{" +
                "imageId='" + imageId + '\'' +
                ", filterId='" + filterId + '\'' +
                ", vignette=" + vignette +
                '}';
    }
}
