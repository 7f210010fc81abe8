/*
 * Tries auction ad units one after another and takes the first interstitial any of them produces,
 * under one overall timeout. Success goes to the parent's onAdLoaded; an error, a timeout or no
 * interstitial reports failure with the command's params.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import android.app.Activity;

import com.ads.config.inter.AuctionAd;
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.OptimizedInterstitialSource;
import com.brivirel.ads.advertiser.interhelper2.processing.State;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SequentialInterstitialCommand extends InterstitialCommand {

    private final List<AuctionAd> adUnits;

    SequentialInterstitialCommand(State state, long timeout, List<AuctionAd> adUnits) {
        super(state, timeout);
        this.adUnits = adUnits;
    }

    @Override
    protected void loadAd(Activity activity, CommandListener listener) {
        // blockingGet returns at once because fromIterable emits synchronously; concat then
        // subscribes to each source only after the previous one completes, and an error from any
        // source ends the chain. The timeout spans the wait for the first item across all sources:
        // with 5000 ms, if two units each finish empty after 2 s, the third must emit by the 5 s
        // mark.
        Disposable disposable =
                Observable.concat(Observable
                                .fromIterable(adUnits)
                                .map(adUnit -> OptimizedInterstitialSource.create(activity, adUnit))
                                .toList()
                                .blockingGet())
                        .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .firstOrError()
                        .subscribe(
                                interstitial -> onAdLoaded(interstitial, listener),
                                throwable -> {
                                    InterHelperLogger.debug(
                                            "[%s] fail with Interstitial Failed", getType());
                                    listener.onFailure(this, params);
                                });
        disposables.add(disposable);
    }
}
