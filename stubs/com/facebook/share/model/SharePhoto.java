// Stand-in for the Facebook SDK's shared photo (com.facebook.share.model.SharePhoto; Facebook
// sharing is a sharing service, not rebuilt here): a bitmap or an image URI.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SharePhoto {

    public static final class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
