/*
 * Holds the global ad settings read from config: several flags, a redirect delay in milliseconds
 * and two string ids, each with a default used when the JSON omits it. The constructor is private,
 * so the nested GlobalConfigBuilder is the only way to create an instance. Both the deserializer
 * and GlobalConfigManager's default config go through that builder. equals and hashCode cover
 * every field, so configs parsed from equivalent JSON compare equal.
 */
package com.ads.config.global;

import io.reactivex.Observable;

public class GlobalConfigImpl implements GlobalConfigSettings
{
	/**
	 * These three default to true, so the features stay on when their keys are missing.
	 */
	private boolean location = true;
	private boolean viewability = true;
	private boolean bidding = true;
	
	private boolean preventAutoRedirect = false;
	/**
	 * Milliseconds; 10000 matches a JSON value of 10 once the deserializer scales seconds by 1000.
	 */
	private long preventAutoRedirectDelay = 10000L;
	
	private boolean autoRedirectWebViewData = false;
	private boolean shouldShowConsent = false;
	
	
	/**
	 * Null until set; equals and hashCode treat two nulls as equal.
	 */
	private String fyberAppId;
	private String pubNativeAppToken;
	
	@SuppressWarnings("RedundantIfStatement")
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		GlobalConfigImpl that = (GlobalConfigImpl) o;
		
		// Compares the same set of fields that hashCode uses. A new field must be added to both,
		// or equal objects could hash differently.
		if (location != that.location) return false;
		if (viewability != that.viewability) return false;
		if (bidding != that.bidding) return false;
		if (preventAutoRedirect != that.preventAutoRedirect) return false;
		if (preventAutoRedirectDelay != that.preventAutoRedirectDelay) return false;
		if (autoRedirectWebViewData != that.autoRedirectWebViewData) return false;
		if (shouldShowConsent != that.shouldShowConsent) return false;
		if (fyberAppId != null ? !fyberAppId.equals(that.fyberAppId) : that.fyberAppId != null) return false;
		return pubNativeAppToken != null ? pubNativeAppToken.equals(that.pubNativeAppToken) : that.pubNativeAppToken == null;
	}
	
	@Override
	public int hashCode() {
		int result;
		result = (location ? 1 : 0);
		result = 31 * result + (viewability ? 1 : 0);
		result = 31 * result + (bidding ? 1 : 0);
		result = 31 * result + (preventAutoRedirect ? 1 : 0);
		// Folds the 64-bit delay into 32 bits by XOR of its high and low halves.
		result = 31 * result + (int) (preventAutoRedirectDelay ^ (preventAutoRedirectDelay >>> 32));
		result = 31 * result + (autoRedirectWebViewData ? 1 : 0);
		result = 31 * result + (shouldShowConsent ? 1 : 0);
		result = 31 * result + (fyberAppId != null ? fyberAppId.hashCode() : 0);
		result = 31 * result + (pubNativeAppToken != null ? pubNativeAppToken.hashCode() : 0);
		return result;
	}
	
	@Override
	public boolean isPreventAutoRedirect() {
		return preventAutoRedirect;
	}
	
	@Override
	public Observable<Integer> observeUpdates() {
		return null;
	}
	
	@Override
	public boolean isAutoRedirectWebViewData() {
		return autoRedirectWebViewData;
	}
	
	@Override
	public boolean isShouldShowConsent() {
		return shouldShowConsent;
	}
	
	@Override
	public String getPubNativeAppToken() {
		return pubNativeAppToken;
	}
	
	@Override
	public long getPreventAutoRedirectDelay() {
		return preventAutoRedirectDelay;
	}
	
	@Override
	public boolean isLocation() {
		return location;
	}
	
	@SuppressWarnings("StringBufferReplaceableByString")
	@Override
	public String toString() {
		return "GlobalConfigImpl{" +
				"location=" + location +
				", viewability=" + viewability +
				", bidding=" + bidding +
				", preventAutoRedirect=" + preventAutoRedirect +
				", preventAutoRedirectDelay=" + preventAutoRedirectDelay +
				", autoRedirectWebViewData=" + autoRedirectWebViewData +
				", shouldShowConsent=" + shouldShowConsent +
				", fyberAppId='" + fyberAppId + '\'' +
				", pubNativeAppId='" + pubNativeAppToken + '\'' +
				'}';
	}
	
	@Override
	public String getFyberAppId() {
		return fyberAppId;
	}
	
	@Override
	public boolean isViewability() {
		return viewability;
	}
	
	/**
	 * Private, so only the nested builder can create instances.
	 */
	private GlobalConfigImpl() { }
	
	/**
	 * Each setter writes straight into one GlobalConfigImpl created with the builder and returns
	 * the builder for chaining.
	 */
	static class GlobalConfigBuilder
	{
		private GlobalConfigImpl config = new GlobalConfigImpl();
		
		GlobalConfigBuilder setPreventAutoRedirectDelay(final long preventAutoRedirectDelay) {
			config.preventAutoRedirectDelay = preventAutoRedirectDelay;
			return this;
		}
		
		GlobalConfigBuilder setBidding(final boolean bidding) {
			config.bidding = bidding;
			return this;
		}
		
		GlobalConfigBuilder setLocation(final boolean location) {
			config.location = location;
			return this;
		}
		
		GlobalConfigBuilder setPreventAutoRedirect(final boolean preventAutoRedirect) {
			config.preventAutoRedirect = preventAutoRedirect;
			return this;
		}
		
		GlobalConfigBuilder setShouldShowConsent(final boolean shouldShowConsent) {
			config.shouldShowConsent = shouldShowConsent;
			return this;
		}
		
		GlobalConfigBuilder setViewability(final boolean viewability) {
			config.viewability = viewability;
			return this;
		}
		
		GlobalConfigBuilder setAutoRedirectWebViewData(final boolean autoRedirectWebViewData) {
			config.autoRedirectWebViewData = autoRedirectWebViewData;
			return this;
		}
		
		GlobalConfigBuilder setPubNativeAppToken(final String pubNativeAppToken) {
			config.pubNativeAppToken = pubNativeAppToken;
			return this;
		}
		
		GlobalConfigBuilder setFyberAppId(final String fyberAppId) {
			config.fyberAppId = fyberAppId;
			return this;
		}
		
		/**
		 * Returns the builder's own instance rather than a copy. Later setter calls on the same
		 * builder change the object already returned, so use one builder per config.
		 */
		public GlobalConfigImpl build() {
			return config;
		}
	}
}
