/*
 * Keeps the current NativeConfig in ConfigHolder under the name "NativeConfig", starting from a
 * builder-default config, and answers key lookups by device type.
 */
package com.ads.config.nativ;

import com.google.gson.JsonDeserializer;

import app.config.ConfigHolder;
import app.config.DeviceProfile;

public class NativeConfigRepository extends ConfigHolder<NativeConfig> implements NativeConfigProvider {

    public NativeConfigRepository(DeviceProfile deviceProfile) {
        super("NativeConfig", deviceProfile, new NativeConfig.Builder().build());
    }

    public JsonDeserializer<NativeConfig> getDeserializer() {
        return new NativeConfigDeserializer();
    }

    /**
     * Returns the tablet key when the inherited checker reports a tablet and the phone key
     * otherwise. The result is null if the loaded JSON lacked that entry.
     */
    @Override
    public String getKey() {
        final boolean tablet = checker.isTablet();
        return tablet ? value.getTabletKey() : value.getPhoneKey();
    }


    @Override
    public String getSmallKey() {
        final boolean tablet = checker.isTablet();
        return tablet ? value.getTabletSmallKey() : value.getPhoneSmallKey();
    }
}
