package com.ads.config.inter;

import app.config.UpdateSource;

import java.util.LinkedList;

public interface InterConfigSettings extends UpdateSource
{
	String getAuctionKey();
	
	String getKey();
	
	/**
	 * Milliseconds between shows.
	 */
	long getAdsInterval();
	
	long getAuctionInterTimeout();
	
	boolean isEnabled();
	
	int getCachedInterDelay();
	
	int getAdsPerSession();
	
	double getAuctionAm3Coef();
	
	/**
	 * Auction id 0 selects the first ad list and any other value the second. The result holds ads priced
	 * strictly above maxPriceExclude, highest first.
	 */
	LinkedList<AuctionAd> getAuctionAdsAbove(int auctionId, double maxPriceExclude);
	
	int getAuctionType();
	
	int getSessionsStartCachingDelay();
	
	boolean isEventEnabled(String event);
}
