package com.brivirel.ads.advertiser.base.model;

import java.io.Serializable;

/**
 * The ad config as downloaded: the JSON text and its ETag.
 */
public class AdConfig implements Serializable {

    private final String json;
    private final String eTag;

    public AdConfig(String json, String eTag) {
        this.json = json;
        this.eTag = eTag;
    }

    public String getJson() {
        return json;
    }

    public String getETag() {
        return eTag;
    }
}
