package com.ads.config.banner;

import app.config.UpdateSource;

/**
 * Banner ad units picked by device type, and the quick banner that fills the slot until the main
 * banner loads. Times are in milliseconds.
 */
public interface BannerConfig extends UpdateSource
{
	String getKey();
	
	/**
	 * True when the quick banner is on.
	 */
	boolean isEnabled();
	
	/**
	 * The quick banner's ad unit.
	 */
	String getAdUnitId();
	
	/**
	 * How long the quick banner may take to load.
	 */
	long getDelayMillis();
	
	long getPreCacheInterval();
}
