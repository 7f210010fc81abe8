package com.brivirel.coloring_book.coins.referral;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.coins.bank.CoinsBank;
import com.brivirel.coloring_book.coins.base.BaseCoinsViewModel;
import com.brivirel.coloring_book.data.repository.coins.CoinsRepository;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

/**
 * Runs the one-time "referrer_install" coin request and holds three outputs for the referrer
 * screen. These are a registered flag, a count, and a one-shot result. startReferrerInstall
 * subscribes to coinsRepository.addCoins on the io scheduler, filters and maps the response, runs
 * a success handler, and then uses the success and error consumers. Unlike the referral flow, no
 * count mapper is applied. The registered and count sources can be written by listener classes
 * through the access$ methods. The result source has no accessor and is written only by
 * postResult.
 */
public final class CoinsReferrerInstallCongratulationsViewModel extends BaseCoinsViewModel {
    /**
     * Blocks repeated requests. It can also be changed from outside through access$setRequested$p.
     */
    private boolean requested;
    private final CoinsBank coinsBank;
    private final CoinsRepository coinsRepository;
    /**
     * A SingleLiveEvent, unlike the two MutableLiveData sources below; exposed read-only as
     * result.
     */
    private final SingleLiveEvent<Boolean> resultSource;
    private final LiveData<Boolean> result;
    private final MutableLiveData<Boolean> registeredSource;
    private final LiveData<Boolean> registered;
    private final MutableLiveData<Integer> countSource;
    private final LiveData<Integer> count;

    public CoinsReferrerInstallCongratulationsViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, CoinsBank coinsBank, CoinsRepository coinsRepository) {
        super(prefsRepository, connectivity);
        this.coinsBank = coinsBank;
        this.coinsRepository = coinsRepository;
        this.resultSource = new SingleLiveEvent<>();
        this.result = this.resultSource;
        this.registeredSource = new MutableLiveData<>();
        this.registered = this.registeredSource;
        this.countSource = new MutableLiveData<>();
        this.count = this.countSource;
    }

    // Accessors used by the listener classes of this package.
    public static final CoinsBank access$getCoinsBank$p(CoinsReferrerInstallCongratulationsViewModel model) {
        return model.coinsBank;
    }

    public static final void access$setRequested$p(CoinsReferrerInstallCongratulationsViewModel model, boolean requested) {
        model.requested = requested;
    }

    public static final MutableLiveData access$getRegisteredSource$p(CoinsReferrerInstallCongratulationsViewModel model) {
        return model.registeredSource;
    }

    public static final MutableLiveData access$getCountSource$p(CoinsReferrerInstallCongratulationsViewModel model) {
        return model.countSource;
    }

    public final LiveData<Boolean> observePrefs() {
        // The name says prefs, but this returns the registered flag.
        return this.registered;
    }

    public final LiveData<Integer> getCount() {
        return this.count;
    }

    public final LiveData<Boolean> getResult() {
        return this.result;
    }

    public final void startReferrerInstall() {
        // Only the first call starts the request.
        if(!this.requested) {
            // Set before the subscription starts, so a call arriving while the request is in
            // flight is ignored too.
            this.requested = true;
            // After filter the chain is a Maybe. When the filter rejects the response, only
            // completion follows, which this two-consumer subscribe ignores: neither consumer runs
            // and requested stays true.
            this.getViewModelDisposable()
                    .add(this.coinsRepository.addCoins("referrer_install").subscribeOn(io.reactivex.schedulers.Schedulers.io()).filter(ReferrerInstallFilter.INSTANCE).map(ReferrerInstallMapper.INSTANCE).doOnSuccess(new ReferrerInstallHandler(this))
                    .subscribe(new ReferrerInstallSuccessConsumer(this), new ReferrerInstallErrorConsumer(this)));
        }
    }

    public final void postResult() {
        // postValue may be called from any thread and delivers the value on the main thread.
        this.resultSource.postValue(Boolean.valueOf(true));
    }
}
