package com.brivirel.coloring_book.ui.share_enchantments;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brivirel.coloring_book.ui.common.Model;

/**
 * Value holder for one share request: the image, the chosen filter and the vignette strength.
 * Passed to the share screen and parcelled through ShareDataModel$$Parcelable.
 */
public class ShareDataModel implements Model {

    @NonNull
    private final String imageId;

    @Nullable
    private final String filterId;

    /**
     * Expected in 0..1. The activity builds it from a 0..100 progress value.
     */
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
        // An exact class match is required, so a subclass instance never equals a ShareDataModel.
        if (o == null || ShareDataModel.class != o.getClass()) return false;
        ShareDataModel model = (ShareDataModel) o;
        // Compares the same three fields that hashCode uses. Keep the two methods in step when
        // adding fields.
        j.b.a.c.a.c_2 builder = new j.b.a.c.a.c_2();
        builder.a(this.vignette, model.vignette);
        builder.a(this.imageId, model.imageId);
        builder.a(this.filterId, model.filterId);
        return builder.b();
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
        // Hashes the same fields as equals, so models that are equal get equal hash codes.
        j.b.a.c.a.e_2 builder = new j.b.a.c.a.e_2(17, 37);
        builder.a(this.imageId);
        builder.a(this.filterId);
        builder.a(this.vignette);
        return builder.a();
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
