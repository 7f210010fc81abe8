/*
 * Holds the parsed banner settings as package-private fields that BannerConfigDeserializer writes
 * directly and BannerConfigManager reads. Ad unit keys stay null until the JSON supplies them.
 */
package com.ads.config.banner;

import java.util.Objects;

/**
 * Banner config value, filled by BannerConfigDeserializer; absent keys keep these defaults.
 */
public class BannerConfigImpl
{
	String phoneKey;
	String tabletKey;
	/**
	 * The defaults are quick banner off, a 5000 ms load limit and a 30000 ms pre-cache interval,
	 * which are the values that 5 and 30 seconds in the JSON produce.
	 */
	boolean quickBannerEnabled = false;
	String quickBannerPhoneKey;
	String quickBannerTabletKey;
	long quickBannerDelayMillis = 5000L;
	long preCacheInterval = 30000L;
	
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		BannerConfigImpl that = (BannerConfigImpl) o;
		// All seven fields are compared, so two configs that differ only in an ad unit or a time
		// are unequal.
		return quickBannerEnabled == that.quickBannerEnabled
				&& quickBannerDelayMillis == that.quickBannerDelayMillis
				&& preCacheInterval == that.preCacheInterval
				&& Objects.equals(phoneKey, that.phoneKey)
				&& Objects.equals(tabletKey, that.tabletKey)
				&& Objects.equals(quickBannerPhoneKey, that.quickBannerPhoneKey)
				&& Objects.equals(quickBannerTabletKey, that.quickBannerTabletKey);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(phoneKey, tabletKey, quickBannerEnabled, quickBannerPhoneKey,
				quickBannerTabletKey, quickBannerDelayMillis, preCacheInterval);
	}
	
	/**
	 * Only the main keys and the enabled flag are printed; times and quick banner units are left
	 * out.
	 */
	@Override
	public String toString() {
		return "BannerConfigImpl{phoneKey='" + phoneKey + "', tabletKey='" + tabletKey
				+ "', quickBannerEnabled=" + quickBannerEnabled + '}';
	}
}
