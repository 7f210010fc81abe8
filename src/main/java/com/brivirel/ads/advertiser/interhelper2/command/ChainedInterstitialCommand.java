/*
 * Loads an interstitial by trying a list of auction ad units as a fallback chain. loadAd turns
 * each unit into an interstitial source in list order. tryLoad then subscribes to one source at a
 * time, and the first one that emits goes to the base class's onAdLoaded, which decides between
 * showing and holding. If every unit errors or times out, the command fails without a hold flag.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import android.app.Activity;

import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.OptimizedInterstitialSource;
import com.brivirel.ads.advertiser.interhelper2.processing.State;
import com.ads.config.inter.AuctionAd;
import com.mopub.mobileads.OptimizedInterstitial;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChainedInterstitialCommand extends InterstitialCommand {

    private final List<AuctionAd> adUnits;

    ChainedInterstitialCommand(State state, long timeoutMillis, List<AuctionAd> adUnits) {
        super(state, timeoutMillis);
        this.adUnits = adUnits;
    }

    @Override
    protected void loadAd(final Activity activity, final CommandListener callback) {
        // fromIterable and map run on the calling thread, so blockingGet returns as soon as every
        // source has been created.
        final List<Observable<OptimizedInterstitial>> interSeq = Observable.fromIterable(adUnits)
                .map(auctionAd -> {
                    return OptimizedInterstitialSource.create(activity, auctionAd);
                })
                .toList()
                .blockingGet();
        tryLoad(interSeq.iterator(), callback);
    }

    // tries the ad units one after another until one of them loads
    private void tryLoad(final Iterator<Observable<OptimizedInterstitial>> iterator, final CommandListener callback) {
        // The first element is taken without a hasNext check, so the list needs at least one unit.
        // Each unit gets the full timeoutMillis. For example, with three units, if the first times
        // out and the second errors, the third one's result reaches onAdLoaded on the main thread.
        final Disposable disposable = iterator.next()
                .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .firstOrError()
                .subscribe(optimizedInterstitial -> {
                    onAdLoaded(optimizedInterstitial, callback);
                }, throwable -> {
                    if (iterator.hasNext()) {
                        tryLoad(iterator, callback);
                        return;
                    }
                    InterHelperLogger.debug("[%s] fail with Interstitial Failed", getType());
                    callback.onFailure(this, params);
                });

        // It is kept in the base class's composite so that releaseAd can cancel a load that is
        // still in flight.
        disposables.add(disposable);
    }
}
