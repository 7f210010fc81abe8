/*
 * Defers each MoPub interstitial load until the optimizer's init status emits, keeping those
 * pending subscriptions in a CompositeDisposable that destroy disposes, and adds state queries
 * plus a holder for an AuctionAd.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.ads.config.inter.AuctionAd;
import com.brivirel.ads.AdsLog;
import com.brivirel.ads.Optimizer;

import io.reactivex.disposables.CompositeDisposable;

public class OptimizedInterstitial extends MoPubInterstitial {

	private CompositeDisposable disposables = new CompositeDisposable();
	private AuctionAd auctionAd;

	public OptimizedInterstitial(Context context, String adUnitId) {
		super(context, adUnitId);
	}

	@Override
	public void destroy() {
		super.destroy();

		// Disposing after super.destroy cancels loads still waiting for the optimizer; later load
		// calls are disposed as they are added.
		disposables.dispose();
	}

	@Override
	public void load() {
		AdsLog.debugFormat("OptimizedInterstitial", "Request load ad. Optimizer initialized: %b", Optimizer.getInstance().isInitialized());
		disposables.add(Optimizer.getInstance().getInitStatus()
				.subscribe(b -> {
					AdsLog.debugFormat("OptimizedInterstitial", "Start load. Optimizer initialized: %b", Optimizer.getInstance().isInitialized());
					// The qualified super reaches the parent's load; a plain load() would call
					// this override and subscribe again.
					OptimizedInterstitial.super.load();
				}));
	}

	public boolean isLoading() {
		return getCurrentInterstitialState() == InterstitialState.LOADING;
	}

	public boolean isShowing() {
		return getCurrentInterstitialState() == InterstitialState.SHOWING;
	}

	public void setAuctionAd(AuctionAd auctionAd) {
		// Only stored for callers; nothing in this class reads it.
		this.auctionAd = auctionAd;
	}

	public AuctionAd getAuctionAd() {
		return auctionAd;
	}
}
