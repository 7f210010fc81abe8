/*
 * Supplies this device's rewarded ad unit key, with update notifications.
 */
package com.ads.config.rewarded;

import app.config.UpdateSource;

public interface RewardedConfigProvider extends UpdateSource {

    String getKey();
}
