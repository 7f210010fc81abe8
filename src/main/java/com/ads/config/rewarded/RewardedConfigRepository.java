/*
 * Keeps the current RewardedConfig in ConfigHolder under "RewardedConfig", starting from builder
 * defaults, and chooses its key by device type.
 */
package com.ads.config.rewarded;

import com.google.gson.JsonDeserializer;

import app.config.ConfigHolder;
import app.config.DeviceProfile;

public class RewardedConfigRepository extends ConfigHolder<RewardedConfig> implements RewardedConfigProvider {

    public RewardedConfigRepository(DeviceProfile deviceProfile) {
        super("RewardedConfig", deviceProfile, new RewardedConfig.Builder().build());
    }

    public JsonDeserializer<RewardedConfig> getDeserializer() {
        return new RewardedConfigDeserializer();
    }


    /**
     * Returns the tablet key when the inherited checker reports a tablet and the phone key
     * otherwise; either may be null.
     */
    @Override
    public String getKey() {
        final boolean isTablet = checker.isTablet();
        return isTablet ? value.getTabletKey() : value.getPhoneKey();
    }
}
