// Stand-in for the Facebook SDK's media content (com.facebook.share.model.ShareMediaContent;
// Facebook sharing is a sharing service, not rebuilt here).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class ShareMediaContent extends ShareContent {

    private final List<SharePhoto> media;

    private ShareMediaContent(List<SharePhoto> media) {
        this.media = media;
    }

    public List<SharePhoto> getMedia() {
        return media;
    }

    public static final class Builder {
        private final List<SharePhoto> media = new ArrayList<>();

        public Builder addMedium(SharePhoto medium) {
            media.add(medium);
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(new ArrayList<>(media));
        }
    }
}
