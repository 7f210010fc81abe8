package com.brivirel.ads.advertiser.amvsinter.configloader;

import java.io.Serializable;

/**
 * The downloaded config, sent with the CONFIG_LOADED broadcast.
 */
public class Config implements Serializable {

    private final String json;

    public Config(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
