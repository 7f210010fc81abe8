/*
 * Exposes the current BannerConfigImpl through the BannerConfig interface, registering it under
 * the name "BannerConfig" with an empty config as the starting value.
 */
package com.ads.config.banner;

import com.google.gson.JsonDeserializer;

import app.config.ConfigHolder;
import app.config.DeviceProfile;

/**
 * Holds the current banner config under "BannerConfig" and picks phone or tablet ad units
 * according to the device.
 */
public class BannerConfigManager extends ConfigHolder<BannerConfigImpl> implements BannerConfig
{
	public BannerConfigManager(final DeviceProfile deviceProfile) {
		super("BannerConfig", deviceProfile, new BannerConfigImpl());
	}
	
	public JsonDeserializer<BannerConfigImpl> getDeserializer() {
		return new BannerConfigDeserializer();
	}
	
	@Override
	public String getKey() {
		// The tablet or phone unit is chosen on every call, so it follows whatever value the
		// holder has at that moment; a unit absent from the JSON gives null.
		return checker.isTablet() ? value.tabletKey : value.phoneKey;
	}
	
	@Override
	public boolean isEnabled() {
		return value.quickBannerEnabled;
	}
	
	@Override
	public String getAdUnitId() {
		return checker.isTablet() ? value.quickBannerTabletKey : value.quickBannerPhoneKey;
	}
	
	@Override
	public long getDelayMillis() {
		return value.quickBannerDelayMillis;
	}
	
	@Override
	public long getPreCacheInterval() {
		return value.preCacheInterval;
	}
}
