// Stand-in for the Facebook SDK's media content (com.facebook.share.model.ShareMediaContent;
// Facebook sharing is a sharing service, not rebuilt here).
package com.facebook.share.model;

public final class ShareMediaContent extends ShareContent {

    public static final class Builder {
        public Builder addMedium(SharePhoto medium) {
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent();
        }
    }
}
