/*
 * Wraps one load of an OptimizedInterstitial in an RxJava Observable. Each subscription builds a
 * new source, picks the phone or tablet ad unit from the AuctionAd and starts loading. It then
 * emits the loaded ad once, or completes empty on failure or when the context is gone. Disposal,
 * including the disposal RxJava performs after completion, runs cancel(), which destroys on the
 * main thread any ad not yet handed to the subscriber.
 */
package com.brivirel.ads.advertiser.interhelper2;

import android.content.Context;

import com.ads.config.inter.AuctionAd;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.OptimizedInterstitial;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;

import java.lang.ref.WeakReference;

public class OptimizedInterstitialSource implements ObservableOnSubscribe<OptimizedInterstitial>, Cancellable {

    /**
     * Weak, so a pending subscription does not keep the context alive; a collected context makes
     * subscribe complete with no item.
     */
    private final WeakReference<Context> contextRef;
    private final AuctionAd auctionAd;
    /**
     * Non-null only while a load is in flight; cleared on success so that cancel() leaves the
     * delivered ad to the subscriber.
     */
    private OptimizedInterstitial interstitial;

    protected OptimizedInterstitialSource(Context context, AuctionAd auctionAd) {
        this.contextRef = new WeakReference<>(context);
        this.auctionAd = auctionAd;
    }

    @Override
    public void cancel() {
        if (interstitial == null) {
            return;
        }

        // Teardown is posted to the main thread. The field is checked again there because it may
        // have changed before the task runs.
        Completable.create(emitter -> {
            if (interstitial != null) {
                interstitial.setInterstitialAdListener(null);
                interstitial.destroy();
                interstitial = null;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Creates {@link Observable} which
     * generates an {@link OptimizedInterstitial} instance set up with the given
     * auction information
     *
     * @param context any context instance
     * @param auctionAd ad description
     * @return {@link Observable} instance which generate {@link OptimizedInterstitial}
     */
    public static Observable<OptimizedInterstitial> create(final Context context, final AuctionAd auctionAd) {
        // defer creates a separate source per subscriber, so two subscriptions load two ads and
        // never share the interstitial field.
        return Observable.defer(
                () -> Observable.create(new OptimizedInterstitialSource(context, auctionAd)));
    }

    @Override
    public void subscribe(final ObservableEmitter<OptimizedInterstitial> emitter) {
        // Registered before any early return, so disposal always reaches cancel().
        emitter.setCancellable(this);

        final Context context = contextRef.get();
        if (context == null) {
            emitter.onComplete();
            return;
        }

        // The boolean resource is_tablet chooses between the tablet and phone ad unit keys.
        final boolean isTablet = context.getResources().getBoolean(ResourceIds.is_tablet);
        final String adUnit = isTablet ? auctionAd.getTabletKey() : auctionAd.getPhoneKey();

        interstitial = new OptimizedInterstitial(context, adUnit);
        interstitial.setAuctionAd(auctionAd);
        interstitial.setInterstitialAdListener(new DefaultInterstitialAdListener() {
            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                if (emitter.isDisposed()) {
                    return;
                }

                emitter.onComplete();
            }

            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                if (emitter.isDisposed()) {
                    return;
                }

                // Cleared before onNext because onComplete disposes the emitter, which calls
                // cancel(); leaving the field set would destroy the ad just delivered.
                OptimizedInterstitialSource.this.interstitial = null;
                emitter.onNext((OptimizedInterstitial) interstitial);
                emitter.onComplete();
            }
        });
        interstitial.load();
    }
}
