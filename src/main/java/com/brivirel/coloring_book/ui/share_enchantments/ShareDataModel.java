/*
 * Immutable value holding an image id, an optional filter id and a vignette level annotated to lie
 * in 0 to 1. Equality and hashing cover all three fields through the Apache Commons Lang builders,
 * so equal models always produce equal hash codes.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.coloring_book.ui.common.Marker;

public class ShareDataModel implements Marker {

    @NonNull
    private final String imageId;

    @Nullable
    private final String filterId;

    @FloatRange(from = 0.0, to = 1.0)
    private final float vignette;

    public ShareDataModel(@NonNull String imageId, @Nullable String filterId, @FloatRange(from = 0.0, to = 1.0) float vignette) {
        this.imageId = imageId;
        this.filterId = filterId;
        this.vignette = vignette;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so an instance of a subclass never equals a ShareDataModel.
        if (o == null || ShareDataModel.class != o.getClass()) return false;
        ShareDataModel model = (ShareDataModel) o;
        org.apache.commons.lang3.builder.EqualsBuilder builder = new org.apache.commons.lang3.builder.EqualsBuilder();
        builder.append(this.vignette, model.vignette);
        builder.append(this.imageId, model.imageId);
        // filterId may be null; the builder treats two null references as equal and one null
        // against a value as unequal.
        builder.append(this.filterId, model.filterId);
        return builder.isEquals();
    }

    @Nullable
    public String getFilterId() {
        return filterId;
    }

    @NonNull
    public String getImageId() {
        return imageId;
    }

    @FloatRange(from = 0.0, to = 1.0)
    public float getVignette() {
        return vignette;
    }

    @Override
    public int hashCode() {
        // 17 is the starting total and 37 the multiplier. Each append multiplies the running total
        // by 37 and adds the field's hash, so the order of appends changes the result.
        org.apache.commons.lang3.builder.HashCodeBuilder builder = new org.apache.commons.lang3.builder.HashCodeBuilder(17, 37);
        builder.append(this.imageId);
        builder.append(this.filterId);
        builder.append(this.vignette);
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // A null filterId appears as the text null inside the quotes.
        return "ShareDataModel{" +
                "imageId='" + imageId + '\'' +
                ", filterId='" + filterId + '\'' +
                ", vignette=" + vignette +
                '}';
    }
}
