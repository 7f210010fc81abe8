/*
 * Serves InterConfigSettings by delegating to the InterConfigImpl in the inherited value field. It
 * starts from a default config registered as "InterConfig". Key lookups choose the tablet or phone
 * variant through checker.isTablet(), and isEnabled also requires the chosen plain key to be
 * non-empty. Auction ad lookups pass through to collectAdsAbove.
 */
package com.ads.config.inter;

import android.text.TextUtils;

import com.brivirel.ads.AdsLog;
import com.google.gson.JsonDeserializer;

import app.config.ConfigHolder;
import app.config.DeviceProfile;

import java.util.LinkedList;

public class InterConfigManager extends ConfigHolder<InterConfigImpl> implements InterConfigSettings
{
	public InterConfigManager(final DeviceProfile deviceProfile) {
		super("InterConfig", deviceProfile, new InterConfigImpl.InterConfigBuilder().build());
	}
	
	@Override
	protected void notifyUpdated() {
		super.notifyUpdated();
	}
	
	public JsonDeserializer<InterConfigImpl> getDeserializer() {
		return new InterConfigDeserializer();
	}
	
	@Override
	public boolean isEventEnabled(final String event) {
		return value.isEventEnabled(event);
	}
	
	@Override
	public int getSessionsStartCachingDelay() {
		return value.getSessionsStartCachingDelay();
	}
	
	@Override
	public String getKey() {
		// Tablets get the top-level tablet_adunit key and other devices the phone key.
		return checker.isTablet() ? value.getTabletKey() : value.getPhoneKey();
	}
	
	@Override
	public long getAuctionInterTimeout() {
		return value.getAuctionInterTimeout();
	}
	
	@Override
	public boolean isEnabled() {
		boolean enabled = value.isEnabled();
		if (enabled)
		{
			// TextUtils.isEmpty is true for both null and "". So a config with enabled set to 1
			// but no key for this device type reports false, and logs a warning on each call.
			if (TextUtils.isEmpty(getKey()))
			{
				enabled = false;
				AdsLog.warn("InterConfig", "Interstitial is disabled because of missed key");
			}
		}
		return enabled;
	}
	
	@Override
	public long getAdsInterval() {
		return value.getAdsInterval();
	}
	
	@Override
	public int getCachedInterDelay() {
		return value.getCachedInterDelay();
	}
	
	@Override
	public int getAuctionType() {
		return value.getAuctionType();
	}
	
	@Override
	public double getAuctionAm3Coef() {
		return value.getAuctionAm3Coef();
	}
	
	@Override
	public int getAdsPerSession() {
		return value.getAdsPerSession();
	}
	
	@Override
	public String getAuctionKey() {
		// Uses the keys from the "cached" object; the result is null when that object was absent.
		return checker.isTablet() ? value.getAuctionTabletKey() : value.getAuctionPhoneKey();
	}
	
	@Override
	public LinkedList<AuctionAd> getAuctionAdsAbove(final int auctionId, final double currentPrice) {
		// Returns null when the chosen ad list was never parsed.
		return value.collectAdsAbove(auctionId, currentPrice);
	}
}
