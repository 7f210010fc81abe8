/*
 * Holds the interstitial settings: plain and auction ad unit keys for phone and tablet, show
 * limits, delays, per-event flags and two price-sorted auction ad lists. Only the nested
 * InterConfigBuilder creates instances; the deserializer fills it, and InterConfigManager uses an
 * empty one for defaults. The manager picks phone or tablet keys through the getters and gets
 * auction ads through collectAdsAbove.
 */
package com.ads.config.inter;

import io.reactivex.Observable;

import java.util.LinkedList;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeMap;

public class InterConfigImpl implements InterConfigSettings
{
	private boolean enabled = true;
	private String phoneKey;
	private String tabletKey;
	private String auctionPhoneKey;
	private String auctionTabletKey;
	/**
	 * Milliseconds; 30000 corresponds to a JSON value of 30.
	 */
	private long adsInterval = 30000;
	private int adsPerSession = 3;
	/**
	 * Null until an "events" object is parsed, and while null isEventEnabled answers false for
	 * every event.
	 */
	private Map<String, Boolean> events;
	private int cachedInterDelay = 3000;
	
	/**
	 * 5 is the code for any auction type other than the four named ones.
	 */
	private int auctionType = 5;
	private long auctionInterTimeout = 10000L;
	
	private double auctionAm3Coef = 1d;
	/**
	 * Keyed by price in ascending order; null when the JSON had no "auction" object.
	 */
	private TreeMap<Double, AuctionAd> auctionAds;
	private TreeMap<Double, AuctionAd> auctionAds2;
	/**
	 * Taken from the JSON without scaling, unlike adsInterval.
	 */
	private int sessionsStartCachingDelay = 3;
	
	@Override
	public int getSessionsStartCachingDelay() {
		return sessionsStartCachingDelay;
	}
	
	@SuppressWarnings("RedundantIfStatement")
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		InterConfigImpl that = (InterConfigImpl) o;
		
		if (enabled != that.enabled) return false;
		if (adsInterval != that.adsInterval) return false;
		if (adsPerSession != that.adsPerSession) return false;
		if (auctionType != that.auctionType) return false;
		if (auctionInterTimeout != that.auctionInterTimeout) return false;
		if (cachedInterDelay != that.cachedInterDelay) return false;
		if (sessionsStartCachingDelay != that.sessionsStartCachingDelay) return false;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
		// the doubleToLongBits hash below.
		if (Double.compare(that.auctionAm3Coef, auctionAm3Coef) != 0) return false;
		if (phoneKey != null ? !phoneKey.equals(that.phoneKey) : that.phoneKey != null) return false;
		if (tabletKey != null ? !tabletKey.equals(that.tabletKey) : that.tabletKey != null) return false;
		if (auctionPhoneKey != null ? !auctionPhoneKey.equals(that.auctionPhoneKey) : that.auctionPhoneKey != null) return false;
		if (auctionTabletKey != null ? !auctionTabletKey.equals(that.auctionTabletKey) : that.auctionTabletKey != null) return false;
		if (events != null ? !events.equals(that.events) : that.events != null) return false;
		if (auctionAds != null ? !auctionAds.equals(that.auctionAds) : that.auctionAds != null) return false;
		return auctionAds2 != null ? auctionAds2.equals(that.auctionAds2) : that.auctionAds2 == null;
	}
	
	String getTabletKey() {
		return tabletKey;
	}
	
	@Override
	public int hashCode() {
		int result;
		long temp;
		result = (enabled ? 1 : 0);
		result = 31 * result + (phoneKey != null ? phoneKey.hashCode() : 0);
		result = 31 * result + (tabletKey != null ? tabletKey.hashCode() : 0);
		result = 31 * result + (auctionPhoneKey != null ? auctionPhoneKey.hashCode() : 0);
		result = 31 * result + (auctionTabletKey != null ? auctionTabletKey.hashCode() : 0);
		result = 31 * result + (int) (adsInterval ^ (adsInterval >>> 32));
		result = 31 * result + adsPerSession;
		result = 31 * result + (events != null ? events.hashCode() : 0);
		result = 31 * result + auctionType;
		result = 31 * result + (int) (auctionInterTimeout ^ (auctionInterTimeout >>> 32));
		result = 31 * result + cachedInterDelay;
		result = 31 * result + sessionsStartCachingDelay;
		// Hashes the raw bits of the coefficient, so values that are equal under Double.compare
		// also hash alike.
		temp = Double.doubleToLongBits(auctionAm3Coef);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (auctionAds != null ? auctionAds.hashCode() : 0);
		result = 31 * result + (auctionAds2 != null ? auctionAds2.hashCode() : 0);
		return result;
	}
	
	@Override
	public long getAuctionInterTimeout() {
		return auctionInterTimeout;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public long getAdsInterval() {
		return adsInterval;
	}
	
	@Override
	public int getCachedInterDelay() {
		return cachedInterDelay;
	}
	
	@SuppressWarnings("StringBufferReplaceableByString")
	@Override
	public String toString() {
		return "InterConfigImpl{" +
				"enabled=" + enabled +
				", phoneKey='" + phoneKey + '\'' +
				", tabletKey='" + tabletKey + '\'' +
				", adsInterval=" + adsInterval +
				", adsPerSession=" + adsPerSession +
				", events=" + events +
				", auctionType=" + auctionType +
				", auctionInterTimeout=" + auctionInterTimeout +
				", auctionAm3Coef=" + auctionAm3Coef +
				", auctionAds=" + auctionAds +
				", auctionAds2=" + auctionAds2 +
				'}';
	}
	
	@Override
	public int getAuctionType() {
		return auctionType;
	}
	
	@Override
	public double getAuctionAm3Coef() {
		return auctionAm3Coef;
	}
	
	@Override
	public int getAdsPerSession() {
		return adsPerSession;
	}
	
	private InterConfigImpl() { }
	
	public String getAuctionTabletKey() {
		return auctionTabletKey;
	}
	
	String getPhoneKey() {
		return phoneKey;
	}
	
	public String getAuctionPhoneKey() {
		return auctionPhoneKey;
	}
	
	// ads priced strictly above maxPrice, highest first; auction 0 uses the first list
	LinkedList<AuctionAd> collectAdsAbove(final int auction, final double maxPrice) {
		// Any auction value other than 0, for example 1 or -1, selects auctionAds2.
		final TreeMap<Double, AuctionAd> ads = auction == 0 ? auctionAds : auctionAds2;
		
		if (ads != null)
		{
			final LinkedList<AuctionAd> adsAbove = new LinkedList<>();
			
			final NavigableSet<Double> prices = ads.descendingKeySet();
			for (Double price : prices)
			{
				// Keys run from highest to lowest, so the first price at or below maxPrice ends
				// the scan. For example, prices 0.5, 1.2 and 3.0 with maxPrice 1.2 give only the
				// 3.0 ad, since 1.2 is not strictly above.
				if (price <= maxPrice)
				{
					break;
				}
				
				adsAbove.add(ads.get(price));
			}
			
			return adsAbove;
		}
		// Returns null rather than an empty list when the chosen map was never set; an empty map
		// gives an empty list.
		return null;
	}
	
	static class InterConfigBuilder
	{
		/**
		 * A single instance is changed by every setter and returned as is by build, so one builder
		 * yields one config.
		 */
		private InterConfigImpl config = new InterConfigImpl();
		
		InterConfigBuilder setEnabled(final boolean enabled) {
			config.enabled = enabled;
			return this;
		}
		
		InterConfigBuilder setAuctionTabletKey(final String auctionTabletKey) {
			config.auctionTabletKey = auctionTabletKey;
			return this;
		}
		
		InterConfigBuilder setPhoneKey(final String phoneKey) {
			config.phoneKey = phoneKey;
			return this;
		}
		
		InterConfigBuilder setTabletKey(final String tabletKey) {
			config.tabletKey = tabletKey;
			return this;
		}
		
		InterConfigBuilder setAuctionPhoneKey(final String auctionPhoneKey) {
			config.auctionPhoneKey = auctionPhoneKey;
			return this;
		}
		
		InterConfigBuilder setAuctionType(final int auctionType) {
			config.auctionType = auctionType;
			return this;
		}
		
		InterConfigBuilder setCachedInterDelay(final int cachedInterDelay) {
			config.cachedInterDelay = cachedInterDelay;
			return this;
		}
		
		InterConfigBuilder setSessionsStartCachingDelay(final int sessionsStartCachingDelay) {
			config.sessionsStartCachingDelay = sessionsStartCachingDelay;
			return this;
		}
		
		InterConfigBuilder setAdsInterval(final long adsInterval) {
			config.adsInterval = adsInterval;
			return this;
		}
		
		InterConfigBuilder setAuctionInterTimeout(final long auctionInterTimeout) {
			config.auctionInterTimeout = auctionInterTimeout;
			return this;
		}
		
		InterConfigBuilder setAdsPerSession(final int adsPerSession) {
			config.adsPerSession = adsPerSession;
			return this;
		}
		
		InterConfigBuilder setAuctionAds2(final TreeMap<Double, AuctionAd> ads2) {
			config.auctionAds2 = ads2;
			return this;
		}
		
		/**
		 * Stores the given map itself, so later changes to that map show through the config.
		 */
		InterConfigBuilder setEvents(final Map<String, Boolean> events) {
			config.events = events;
			return this;
		}
		
		InterConfigBuilder setAuctionAm3Coef(final double am3gCoef) {
			config.auctionAm3Coef = am3gCoef;
			return this;
		}
		
		InterConfigBuilder setAuctionAds(final TreeMap<Double, AuctionAd> auctionAds) {
			config.auctionAds = auctionAds;
			return this;
		}
		
		public InterConfigImpl build() {
			return config;
		}
	}
	
	
	@Override
	public boolean isEventEnabled(String event) {
		// Unknown events, or a null events map, count as disabled. Checking containsKey first
		// means an absent key is never unboxed from null.
		if (events != null && events.containsKey(event)) {
			return events.get(event);
		} else {
			return false;
		}
	}

	@Override
	public LinkedList<AuctionAd> getAuctionAdsAbove(int type, double maxPriceExclude) {
		return null;
	}

	@Override
	public String getAuctionKey() {
		return null;
	}

	@Override
	public String getKey() {
		return null;
	}
	
	@Override
	public Observable<Integer> observeUpdates() {
		return null;
	}
}
