/*
 * Supplies the regular and small native ad unit keys, plus update notifications.
 */
package com.ads.config.nativ;

import app.config.UpdateSource;

public interface NativeConfigProvider extends UpdateSource {

    String getKey();


    String getSmallKey();
}
