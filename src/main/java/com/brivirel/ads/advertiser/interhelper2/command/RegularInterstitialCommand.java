/*
 * Loads one interstitial for a fixed ad unit key and reuses the single-interstitial success path.
 * The key is wrapped as an AuctionAd with 0 and the key in its other two fields.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import android.app.Activity;

import com.ads.config.inter.AuctionAd;
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.OptimizedInterstitialSource;
import com.brivirel.ads.advertiser.interhelper2.processing.State;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RegularInterstitialCommand extends SingleInterstitialCommand {

    RegularInterstitialCommand(State state, long timeout, String adUnit) {
        super(state, timeout, new AuctionAd(0., adUnit, adUnit));
    }

    @Override
    protected void loadAd(Activity activity, CommandListener listener) {
        // No timeout is applied here, so the command waits until the source emits its first
        // interstitial or ends. firstOrError turns an empty completion into an error, so that case
        // is also reported as failure. Both outcomes are handled on the Android main thread.
        Disposable disposable =
                OptimizedInterstitialSource.create(activity, adUnit)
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

    @Override
    public CommandType getType() {
        return CommandType.REGULAR_INTERSTITIAL;
    }
}
