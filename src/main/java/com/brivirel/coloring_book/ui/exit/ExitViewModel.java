/*
 * Supplies the exit dialog with a native ad from the shared holder. start publishes the holder's
 * ad at once if it is already loaded. It then registers a listener, so an ad that finishes loading
 * later is posted too. reloadAd asks the holder to refresh, and onCleared removes the listener.
 */
package com.brivirel.coloring_book.ui.exit;

import androidx.lifecycle.LiveData;

import com.brivirel.coloring_book.consent.ad.NativeAdHolder;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.mopub.nativeads.OptimizedMoPubNativeAd;

import com.brivirel.ads.advertiser.AdNetwork;

import java.lang.ref.WeakReference;

class ExitViewModel extends AdsAwareViewModel {

    private final NativeAdHolder nativeAdHolder;
    private final SingleLiveEvent<OptimizedMoPubNativeAd> adLiveData = new SingleLiveEvent<>();

    ExitViewModel(NativeAdHolder nativeAdHolder) {
        this.nativeAdHolder = nativeAdHolder;
    }

    LiveData<OptimizedMoPubNativeAd> getAdLiveData() {
        return adLiveData;
    }

    void reloadAd() {
        nativeAdHolder.refresh();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        nativeAdHolder.setListener(null);
    }

    @Override
    protected void start() {
        super.start();
        OptimizedMoPubNativeAd ad = nativeAdHolder.getAd();
        // An ad that exists but is not yet loaded is not published; the listener delivers it when
        // loading finishes.
        if (ad != null && ad.isLoaded()) {
            adLiveData.setValue(ad);
        }

        // The listener holds the live data weakly, so a holder that outlives this view model does
        // not keep it reachable.
        nativeAdHolder.setListener(new WeakAdListener(adLiveData));
    }

    private static class WeakAdListener extends OptimizedMoPubNativeAd.NativeAdListener {

        private final WeakReference<SingleLiveEvent<OptimizedMoPubNativeAd>> liveData;

        WeakAdListener(SingleLiveEvent<OptimizedMoPubNativeAd> liveData) {
            this.liveData = new WeakReference<>(liveData);
        }

        @Override
        public void onNativeLoad(OptimizedMoPubNativeAd mpAd, AdNetwork network) {
            SingleLiveEvent<OptimizedMoPubNativeAd> liveData = this.liveData.get();
            if (liveData != null) {
                // postValue is used because it can be called from any thread, unlike setValue.
                liveData.postValue(mpAd);
            }
        }
    }
}
