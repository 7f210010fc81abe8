package com.mopub.mobileads;

import android.content.Context;

import com.ads.config.inter.AuctionAd;
import com.brivirel.ads.AdsLog;
import com.brivirel.ads.Optimizer;

import g.a.g0.g_2;

/**
 * Interstitial whose load waits for optimizer initialization; auctionAd is only stored here for
 * callers.
 */
public class OptimizedInterstitial extends MoPubInterstitial {

	private g.a.e0.b disposables = new g.a.e0.b();
	private AuctionAd auctionAd;

	public OptimizedInterstitial(Context context, String adUnitId) {
		super(context, adUnitId);
	}

	@Override
	public void destroy() {
		super.destroy();

		disposables.dispose();
	}

	@Override
	public void load() {
		AdsLog.debugFormat("OptimizedInterstitial", "Request load ad. Optimizer initialized: %b", Optimizer.getInstance().isInitialized());
		// super.load() runs only after init status emits. destroy() disposes these subscriptions.
		disposables.b(Optimizer.getInstance().getInitStatus()
				.b((g_2<Boolean>) b -> {
					AdsLog.debugFormat("OptimizedInterstitial", "Start load. Optimizer initialized: %b", Optimizer.getInstance().isInitialized());
					OptimizedInterstitial.super.load();
				}));
	}

	public boolean isLoading() {
		return a() == c_2.LOADING;
	}

	public boolean isShowing() {
		return a() == c_2.SHOWING;
	}

	public void setAuctionAd(AuctionAd auctionAd) {
		this.auctionAd = auctionAd;
	}

	public AuctionAd getAuctionAd() {
		return auctionAd;
	}
}
