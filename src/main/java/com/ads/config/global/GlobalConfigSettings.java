/*
 * Read-only view of the global ad settings, implemented by both the parsed config and its manager.
 */
package com.ads.config.global;

import app.config.UpdateSource;

public interface GlobalConfigSettings extends UpdateSource
{
	boolean isPreventAutoRedirect();
	
	boolean isAutoRedirectWebViewData();
	
	boolean isShouldShowConsent();
	
	String getPubNativeAppToken();
	
	/**
	 * Delay in milliseconds.
	 */
	long getPreventAutoRedirectDelay();
	
	boolean isLocation();
	
	String getFyberAppId();
	
	boolean isViewability();
}
