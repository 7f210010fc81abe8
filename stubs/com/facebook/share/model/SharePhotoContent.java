// Stand-in for the Facebook SDK's photo content (com.facebook.share.model.SharePhotoContent;
// Facebook sharing is a sharing service, not rebuilt here).
package com.facebook.share.model;

public final class SharePhotoContent extends ShareContent {

    public static final class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
