/*
 * Loads an interstitial for one auction ad unit and reports the first one that arrives within the
 * timeout as success through the parent's onAdLoaded. A timeout, an error or an empty source
 * reports failure with the command's params, and both outcomes are handled on the Android main
 * thread.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import android.app.Activity;

import com.ads.config.inter.AuctionAd;
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.OptimizedInterstitialSource;
import com.brivirel.ads.advertiser.interhelper2.processing.State;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SingleInterstitialCommand extends InterstitialCommand {

    /**
     * Package-private so that RegularInterstitialCommand can load its wrapped key through it.
     */
    AuctionAd adUnit;

    SingleInterstitialCommand(State state, long timeout, AuctionAd adUnit) {
        super(state, timeout);
        this.adUnit = adUnit;
    }

    @Override
    protected void loadAd(Activity activity, CommandListener listener) {
        // With a timeout of 3000 ms, a source that has emitted nothing after 3 s errors with
        // TimeoutException and lands in the failure branch.
        Disposable disposable =
                OptimizedInterstitialSource.create(activity, adUnit)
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
