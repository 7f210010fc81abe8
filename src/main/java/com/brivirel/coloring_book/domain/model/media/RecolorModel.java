package com.brivirel.coloring_book.domain.model.media;

import java.io.Serializable;

/**
 * A published artwork that the user recolors: the media it comes from and the image to color.
 */
public class RecolorModel implements Serializable {

    private final String mediaId;
    private final String imageId;
    private final String referenceType;
    private final boolean recoloredByYou;

    public RecolorModel(String mediaId, String imageId, String referenceType, boolean recoloredByYou) {
        this.mediaId = mediaId;
        this.imageId = imageId;
        this.referenceType = referenceType;
        this.recoloredByYou = recoloredByYou;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getImageId() {
        return imageId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public boolean isRecoloredByYou() {
        return recoloredByYou;
    }
}
