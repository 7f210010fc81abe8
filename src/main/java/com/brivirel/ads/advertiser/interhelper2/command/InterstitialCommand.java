/*
 * Base class for commands that show an interstitial: subclasses supply loadAd, and each loaded ad
 * goes through onAdLoaded. onAdLoaded either shows the ad or fails with param.hold, which makes
 * the processor park the command while the ad stays cached for a later execute to reuse. After
 * show, a four-second timer fails the command unless onInterstitialShown cancels it. AdListener
 * then turns a dismissal, a session end or an error into the final callback and releases the ad.
 * Shown auction ads are also reported to Am3 as a won spot.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import android.app.Activity;

import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.AdNetwork;
import com.brivirel.ads.advertiser.interhelper2.ActivityProvider;
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.ResourceIds;
import com.brivirel.ads.advertiser.interhelper2.processing.State;
import com.brivirel.am3.Am3;
import com.brivirel.am3.SpotInfo;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.ads.config.inter.AuctionAd;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.OptimizedInterstitial;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

abstract class InterstitialCommand extends Command {

	protected final Map<String, Object> params;
	/**
	 * This is the per-load timeout that subclasses use; the show timer in startTimeout is fixed at
	 * four seconds instead.
	 */
	protected long timeoutMillis;
	protected final State state;
	/**
	 * Holds the load subscriptions made by subclasses so that releaseAd can cancel them all at
	 * once.
	 */
	protected CompositeDisposable disposables;
	/**
	 * The loaded ad is kept across a hold so that the next execute can show it without loading
	 * again.
	 */
	private OptimizedInterstitial interstitial;
	private Disposable timeoutSubscription;

	protected InterstitialCommand(State state, long timeoutMillis) {
		this.state = state;
		this.params = new HashMap<>();
		this.timeoutMillis = timeoutMillis;
		disposables = new CompositeDisposable();
	}

	/**
	 * Disposes pending loads, the show timer and the ad. It is called when the show times out, is
	 * refused, is dismissed or fails; a hold leaves the ad in place for reuse.
	 */
	private void releaseAd() {
		disposables.dispose();
		if (timeoutSubscription != null) {
			timeoutSubscription.dispose();
			timeoutSubscription = null;
		}
		if (interstitial != null) {
			interstitial.destroy();
			interstitial = null;
		}
	}

	@Override
	public CommandType getType() {
		return CommandType.AUCTION_INTERSTITIAL;
	}

	private void startTimeout(CommandListener callback) {
		// If no onInterstitialShown arrives within four seconds, the ad is released and the
		// command fails without a hold flag.
		timeoutSubscription = Completable.timer(4L, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(() -> {
					releaseAd();
					InterHelperLogger.debug("[%s] Detected Inadequate Interstitial", getType());
					callback.onFailure(this, params);
				});
	}

	@Override
	public void execute(String spotType, CommandListener callback) {
		// The event name is put first so that every failure path below still carries the name the
		// processor needs.
		params.put("param.event_name", spotType);
		Activity activity = ActivityProvider.getCurrentActivity();
		// Without a visible Activity nothing can be loaded or shown, so the command fails without
		// a hold flag.
		if (activity == null) {
			InterHelperLogger.debug("[%s] failed because visible Activity wasn't found", getType());
			callback.onFailure(this, params);
			return;
		}
		// A ready ad left over from a held run is shown directly; otherwise the subclass loads a
		// new one.
		if (interstitial != null && interstitial.isReady()) {
			onAdLoaded(interstitial, callback);
		} else {
			loadAd(activity, callback);
		}
	}

	void onAdLoaded(OptimizedInterstitial interstitial, CommandListener callback) {
		this.interstitial = interstitial;
		// A new listener is attached on every call, including the reuse path, so that ad events
		// reach the callback of the current execute.
		this.interstitial.setInterstitialAdListener(new AdListener(callback));
		// Session and pause are checked again because either may have changed while the ad was
		// loading. Either case fails with param.hold, so the processor dispatches the command
		// again and, while the condition lasts, parks it in State.
		if (!state.hasActiveUserSession()) {
			InterHelperLogger.debug("[%s] Interstitial Loaded - but Session may stop", getType());
			params.put("param.hold", true);
			callback.onFailure(this, params);
		} else if (state.isPaused()) {
			InterHelperLogger.debug("[%s] Interstitial Loaded - but processing was paused", getType());
			params.put("param.hold", true);
			callback.onFailure(this, params);
		} else {
			// The timer starts before show, so a show that never reports onInterstitialShown still
			// ends the command.
			startTimeout(callback);
			InterHelperLogger.debug("[%s] Interstitial Loaded - show it", getType());
			// When show returns false, releaseAd also cancels the timer that was just started, so
			// the failure is reported only once.
			if (!this.interstitial.show()) {
				releaseAd();
				InterHelperLogger.debug("[%s] Interstitial doesn't want to be shown", getType());
				callback.onFailure(this, params);
			}
		}
	}

	protected abstract void loadAd(Activity activity, CommandListener callback);

	@Override
	public boolean isHoldable() {
		return true;
	}

	/**
	 * Maps interstitial events to the command's final result; a new instance is created for each
	 * onAdLoaded call.
	 */
	protected class AdListener extends DefaultInterstitialAdListener {

		private Disposable sessionSubscription;
		private final CommandListener callback;

		AdListener(CommandListener callback) {
			this.callback = callback;
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			// cleanup runs before the callback, so the ad is released before the processor
			// dispatches anything else.
			super.onInterstitialDismissed(interstitial);
			cleanup();
			InterHelperLogger.debug("[%s] success with Interstitial Dismiss", getType());
			callback.onSuccess(InterstitialCommand.this, params);
		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
			super.onInterstitialFailed(interstitial, errorCode);
			cleanup();
			InterHelperLogger.debug("[%s] fail with Interstitial error", getType());
			callback.onFailure(InterstitialCommand.this, params);
		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
			super.onInterstitialShown(interstitial);
			InterHelperLogger.debug("[%s] onInterstitialShown", getType());
			// The show is confirmed, so the four-second failure timer is cancelled here.
			if (InterstitialCommand.this.timeoutSubscription != null) {
				InterstitialCommand.this.timeoutSubscription.dispose();
				InterstitialCommand.this.timeoutSubscription = null;
			}
			// treat session state 202 as the interstitial having been dismissed
			sessionSubscription = SessionTracker.getInstance()
					.getStateObservable()
					.filter(integer -> integer == SessionTracker.STATE_NONE)
					.take(1L)
					.subscribe(integer -> onInterstitialDismissed(InterstitialCommand.this.interstitial));

			// Only ads that are not RegularInterstitialCommand ads are reported. The report reads
			// the auction ad's keys and price, so the stored ad must be the same one that was
			// shown.
			if (!(InterstitialCommand.this instanceof RegularInterstitialCommand)) {
				if (InterstitialCommand.this.interstitial != null) {
					if (InterstitialCommand.this.interstitial.equals(interstitial)) {
						AdNetwork adNetwork = detectNetwork(interstitial);
						if (adNetwork == null) {
							InterHelperLogger.debug("AdNetwork for auction Inter was not detected");
						}
						OptimizedInterstitial nnInterstitial = InterstitialCommand.this.interstitial;
						AuctionAd auctionAd = nnInterstitial.getAuctionAd();
						// The is_tablet resource decides whether the tablet key or the phone key
						// is reported as the placement.
						final boolean isTablet = interstitial.getContext().getApplicationContext().getResources().getBoolean(ResourceIds.is_tablet);
						SpotInfo spotInfo = new SpotInfo();
						spotInfo.setPlacement(isTablet ? auctionAd.getTabletKey() : auctionAd.getPhoneKey());
						spotInfo.setName(adNetwork == null ? "" : adNetwork.getValue());
						// The cost is set to the Am3 coefficient itself, while the revenue is the
						// auction ad's price.
						spotInfo.setCost(Optimizer.getInstance().getInterConfig().getAuctionAm3Coef());
						spotInfo.setRevenue(auctionAd.getPrice().doubleValue());
						InterHelperLogger.debug("trackInterstitialWon %s", spotInfo.toString());
						Am3.showPendingSpot(spotInfo);
					} else {
						InterHelperLogger.debug("can't trackInterstitialWon - inters are different");
					}
				} else {
					InterHelperLogger.debug("can't trackInterstitialWon - outer inter null");
				}
			}
		}

		/**
		 * Reads the custom event class name of the interstitial's internal view by reflection and
		 * maps it to an AdNetwork. A missing method, access failure or invocation failure is
		 * printed and yields null, which the caller reports as an empty name.
		 */
		private AdNetwork detectNetwork(MoPubInterstitial interstitial) {
			// MoPubInterstitialView
			try {
				final Method getMoPubInterstitialViewMethod;
				if (interstitial instanceof OptimizedInterstitial) {
					// getDeclaredMethod only sees methods declared on that exact class, so for
					// OptimizedInterstitial the lookup is made on its direct superclass.
					getMoPubInterstitialViewMethod = interstitial.getClass().getSuperclass().getDeclaredMethod("getMoPubInterstitialView");
				} else {
					getMoPubInterstitialViewMethod = interstitial.getClass().getDeclaredMethod("getMoPubInterstitialView");
				}
				getMoPubInterstitialViewMethod.setAccessible(true);
				MoPubInterstitial.MoPubInterstitialView moPubInterstitialView = (MoPubInterstitial.MoPubInterstitialView) getMoPubInterstitialViewMethod.invoke(interstitial);

				// CustomEventBase
				Method getCustomEventClassNameMethod = moPubInterstitialView.getClass().getDeclaredMethod("getCustomEventClassName");
				getCustomEventClassNameMethod.setAccessible(true);
				String interClassName = (String) getCustomEventClassNameMethod.invoke(moPubInterstitialView);
				return AdNetwork.getByInterClassName(interClassName);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * The session subscription is disposed first, so a later session end cannot fire a second
		 * dismissal after this result.
		 */
		private void cleanup() {
			if (sessionSubscription != null) {
				sessionSubscription.dispose();
				sessionSubscription = null;
			}
			releaseAd();
		}
	}
}
