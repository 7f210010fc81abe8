/*
 * Adapts a MoPub custom banner request to a view of type ai. loadBanner checks the context and the
 * slotId server extra, reporting failure to the MoPub listener if either is missing. It then
 * creates the view once, tags it with the slot, attaches a callback and calls b(). The callback
 * forwards only three events to MoPub: a received ad as loaded, a failed ad as failed, and a click
 * as clicked. onInvalidate detaches the callback, calls a() and removes the view from its parent.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lifestreet.android.lsmsdk.ae;
import com.lifestreet.android.lsmsdk.ai;
import com.lifestreet.android.lsmsdk.p;
import com.lifestreet.android.lsmsdk.w;
import com.mopub.common.util.Views;

import java.util.Map;

public class LSMopubBannerAdapter extends CustomEventBanner {

	private ai adView;
	private CustomEventBannerListener listener;

	@Override
	protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {

		// Stored before the checks so both the early failure reports and later callbacks reach the
		// same listener.
		listener = customEventBannerListener;
		String slotId;

		// A null context fails with INTERNAL_ERROR before serverExtras is read at all.
		if (context == null) {
			listener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
			return;

		} else if (hasSlotId(serverExtras)) {
			slotId = serverExtras.get("slotId");
		} else {
			listener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			Log.d("MoPub", "LS banner ad failed to load." + MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			return;
		}

		// The view is built only on the first load, so a later load with a different slotId keeps
		// the first tag.
		if (adView == null) {
			adView = new ai(context);
			adView.setSlotTag(slotId);
		}

		// A fresh callback is attached on every load, before b() is called.
		attachListener();

		adView.b();
	}

	private void attachListener() {
		if (adView != null) {
			adView.setListener(new ae(){

				@Override
				public void onFailedToLoadSlotView(ai paramImobileSdkAd) {

				}

				// MoPub receives the adapter's own view, not the View argument.
				public void onReceiveAd(p<?> place, View paramImobileSdkAd) {

					listener.onBannerLoaded(adView);
				}

				@Override
				public void onFailedToReceiveAd(p<?> place, View paramImobileSdkAd) {

					listener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
				}

				public void onPresentScreen(p<?> place, View paramImobileSdkAd) {

				}

				public void onDismissScreen(p<?> place, View paramImobileSdkAd) {
				}

				public void onLeaveApplication(p<?> place, View paramImobileSdkAd) {

				}

				public void onClick(p<?> place, View paramImobileSdkAd) {

					listener.onBannerClicked();
				}

				public void onClose(p<?> place, View paramImobileSdkAd) {

				}

				public void onDestroyCustomEventBannerAdapter(p<?> place, String slotId) {

				}

				public void onReceiveInterstitialAd(w<?> paramInterstitialPlacementView,Object paramImobileSdkAd) {

				}

				@Override
				public void onFailedToReceiveInterstitialAd(w<?> paramInterstitialPlacementView,Object paramImobileSdkAd) {

				}

				public void onPresentInterstitialScreen(w<?> paramInterstitialPlacementView,Object paramImobileSdkAd) {

				}

				public void onDismissInterstitialScreen(w<?> paramInterstitialPlacementView,Object paramImobileSdkAd) {
				}

				public void onLeaveApplicationInterstitial(w<?> paramInterstitialPlacementView,Object paramImobileSdkAd) {

				}

				public void onClickInterstitialAd(w<?> paramInterstitialPlacementView,	Object paramImobileSdkAd) {

				}

				public void onDestroyCustomEventInterstitialAdapter(	w<?> paramInterstitialPlacementView, String slotId) {

				}
			});
		}
	}

	@Override
	protected void onInvalidate() {
		Log.d("LSMopubBannerAdapter", "LS CustomEventBanner: onInvalidate");

		try {
			// Cleanup errors are caught and logged so that removal from the parent below still
			// runs.
			if (adView != null) {
				adView.setListener(null);
				adView.a();
			}
		} catch (Exception e) {
			Log.d("LSMopubBannerAdapter", "LS CustomeEventBanner: Failed to clean custom banner with error,  " + e.toString());
		}
		Views.removeFromParent(adView);
	}

	/**
	 * Only the key's presence is tested, so a key mapped to null still passes and slotId becomes
	 * null.
	 */
	private boolean hasSlotId(Map<String, String> serverExtras) {
		return serverExtras.containsKey("slotId");
	}
}
