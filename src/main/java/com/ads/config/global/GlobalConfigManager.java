/*
 * Exposes the global settings through GlobalConfigSettings by delegating each getter to the
 * GlobalConfigImpl kept in the inherited value field. The constructor registers the holder under
 * the name "GlobalConfig" with a default config from an empty builder. getDeserializer hands out
 * the JSON parser for this type.
 */
package com.ads.config.global;

import com.google.gson.JsonDeserializer;

import app.config.ConfigHolder;
import app.config.DeviceProfile;

public class GlobalConfigManager extends ConfigHolder<GlobalConfigImpl> implements GlobalConfigSettings
{
	public GlobalConfigManager(final DeviceProfile deviceProfile) {
		// A fresh builder yields the field defaults, for example location true and a 10000 ms
		// delay.
		super("GlobalConfig", deviceProfile, new GlobalConfigImpl.GlobalConfigBuilder().build());
	}
	
	/**
	 * Creates a new deserializer on each call; it keeps no state between parses.
	 */
	public JsonDeserializer<GlobalConfigImpl> getDeserializer() {
		return new GlobalConfigDeserializer();
	}
	
	@Override
	public boolean isPreventAutoRedirect() {
		return value.isPreventAutoRedirect();
	}
	
	@Override
	public boolean isAutoRedirectWebViewData() {
		return value.isAutoRedirectWebViewData();
	}
	
	@Override
	public boolean isShouldShowConsent() {
		return value.isShouldShowConsent();
	}
	
	@Override
	public String getPubNativeAppToken() {
		return value.getPubNativeAppToken();
	}
	
	@Override
	public long getPreventAutoRedirectDelay() {
		return value.getPreventAutoRedirectDelay();
	}
	
	@Override
	public boolean isLocation() {
		return value.isLocation();
	}
	
	@Override
	public String getFyberAppId() {
		return value.getFyberAppId();
	}
	
	@Override
	public boolean isViewability() {
		return value.isViewability();
	}
}
