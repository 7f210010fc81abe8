/*
 * Loads a backup banner from the optimizer config's ad unit with autorefresh off, and hands its
 * results to a QuickBannerListener instead of showing them itself. initAndLoad starts the load and
 * posts a timeout. adFailed, adReady and the timeout report back, and addView passes the ad view
 * on to the listener. destroy removes the timeout and drops the listener so no callbacks follow.
 * The loading flag stops the same unit from loading twice, and awaitingResponse stops the timeout
 * from reporting after a failure.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ads.config.banner.BannerConfig;
import com.brivirel.ads.AdsLog;
import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.AdNetwork;
import com.mopub.network.AdResponse;

import java.util.Locale;

public class QuickBannerView extends MoPubView {

	private static final String TAG = "QuickBanner";

	/**
	 * Bound to the looper of the thread that builds the view; the timeout runs there.
	 */
	private Handler handler = new Handler();
	private boolean loading;
	private boolean awaitingResponse;

	private QuickBannerListener listener;

	public interface QuickBannerListener {
		void onQuickBannerReady(Integer refreshTimeInMillis);
		void onQuickBannerFailed(AdNetwork adNetwork, MoPubErrorCode errorCode);
		void quickAdViewReady(View view, ViewGroup.LayoutParams layoutParams);
	}

	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// Cleared by adFailed and destroy, so a timeout still posted after a failure does not
			// report a second failure.
			if(awaitingResponse) {
				AdsLog.debug(TAG, "banner loading time out - cancel request");
				if(listener != null) {
					listener.onQuickBannerFailed(getAdNetwork(), MoPubErrorCode.QUICK_BANNER_TIMEOUT);
				}
			}
		}
	};

	public QuickBannerView(Context context) {
		super(context);
	}

	public QuickBannerView(Context context, QuickBannerListener listener) {
		this(context, null, listener);
	}

	public QuickBannerView(Context context, AttributeSet attrs, QuickBannerListener listener) {
		super(context, attrs);
		this.listener = listener;
	}

	public void initAndLoad() {
		// Refreshes are left to the listener, which gets the refresh time in onQuickBannerReady.
		setAutorefreshEnabled(false);

		BannerConfig bannerConfig = Optimizer.getInstance().getBannerConfig();
		final boolean shouldUseBackup = bannerConfig.isEnabled();
		final String backupUnitId = bannerConfig.getAdUnitId();

		AdsLog.debug(TAG, String.format(Locale.ENGLISH, "initAndLoad with params [enabled = %s, adUnit = %s, optimizerInitialized = %b]",
				shouldUseBackup, backupUnitId, Optimizer.getInstance().isInitialized()));
		// A missing ad unit counts as disabled and is reported as a failure with null network and
		// code.
		if(shouldUseBackup && backupUnitId != null) {
			// Example: while unit X is loading, a call for X does nothing, while a call for Y
			// pauses the running load and starts Y; without a controller nothing happens.
			AdViewController adViewController = mAdViewController;
			// Load unless the same ad unit is already loading
			if (adViewController != null && (!loading || adViewController.getAdUnitId() == null
					|| !adViewController.getAdUnitId().equals(backupUnitId))) {
				AdsLog.debug(TAG, "load ad");

				if(loading) adViewController.pauseRefresh();
				loading = true;
				adViewController.setAdUnitId(backupUnitId);
				awaitingResponse = true;
				adViewController.loadAd();
				// The timeout counts from the request; adReady and destroy remove it.
				handler.postDelayed(timeoutTask, bannerConfig.getDelayMillis());
			}
		} else {
			AdsLog.debug(TAG, "disabled by config");
			if(listener != null) {
				listener.onQuickBannerFailed(null, null);
			}
		}
	}

	@Override
	protected void adFailed(MoPubErrorCode errorCode) {
		super.adFailed(errorCode);
		AdsLog.debug(TAG, "adFailed");

		loading = false;
		awaitingResponse = false;
		if(listener != null) {
			listener.onQuickBannerFailed(getAdNetwork(), errorCode);
		}
	}

	@Override
	public void adReady(String bannerClassName) {
		super.adReady(bannerClassName);
		AdsLog.debug(TAG, "adReady");

		loading = false;
		awaitingResponse = true;
		if(listener != null) {
			// Passes the controller's refresh time, which the outer banner adopts.
			listener.onQuickBannerReady(getAdViewController().getRefreshTimeMillis());
		}

		// The ad arrived, so the pending timeout is removed.
		releaseHandler();

		AdNetwork adNetwork = AdNetwork.MOPUB;
		// Without a class name MOPUB is logged.
		if (bannerClassName != null) {
			adNetwork = AdNetwork.getByBannerClassName(bannerClassName);
		}

		String country = Locale.getDefault().getCountry();
		AdsLog.debug(TAG, String.format(Locale.ENGLISH, "attempt success [adNetwork = %s], [country = %s]",
				adNetwork.getValue(), country));
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		AdsLog.debug(TAG, "addView");
		// The child is never added here: it goes to the listener, which places it in the outer
		// banner, and the impression is tracked right after.
		if(listener != null) {
			listener.quickAdViewReady(child, params);
		}
		trackNativeImpression();
	}

	@Override
	public void destroy() {
		AdsLog.debug(TAG, "destroy");

		releaseHandler();
		// Without a listener, later timeouts and failures reach no one.
		listener = null;
		awaitingResponse = false;
		super.destroy();
	}

	/**
	 * Skips the parent's loaded handling; the outer view learns of the ad through
	 * quickAdViewReady.
	 */
	@Override
	protected void adLoaded() {
		// No-op for the quick banner
	}

	public AdNetwork getAdNetwork() {
		AdResponse adResponse = getAdvertiserHelper().getAdResponse();
		String adNetworkBannerClassName = null;
		// With no response or no class name, null is passed to the lookup.
		if (adResponse != null && adResponse.getCustomEventClassName() != null) {
			adNetworkBannerClassName = adResponse.getCustomEventClassName();
		}
		return AdNetwork.getByBannerClassName(adNetworkBannerClassName);
	}

	private void releaseHandler() {
		AdsLog.debug(TAG, "release handler");
		handler.removeCallbacks(timeoutTask);
	}

	public boolean isLoading() {
		return loading;
	}
}
