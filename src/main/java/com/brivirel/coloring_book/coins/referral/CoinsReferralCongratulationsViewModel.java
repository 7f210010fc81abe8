/*
 * Runs the one-time "referral_install" coin request for the referral congratulations screen and
 * exposes its outcome as LiveData. startReferralInstall subscribes to coinsRepository.addCoins on
 * the RxJava io scheduler. It filters the result, maps it twice (the second mapper also receives
 * the referral count), runs a success handler, and subscribes with success and error consumers.
 * The subscription goes into the base class's disposable container. Listener classes in this
 * package reach the private sources, the coins bank and the requested flag through the static
 * access$ methods. The activity reads referralResult and referralCount.
 */
package com.brivirel.coloring_book.coins.referral;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.coins.bank.CoinsBank;
import com.brivirel.coloring_book.coins.base.BaseCoinsViewModel;
import com.brivirel.coloring_book.data.repository.coins.CoinsRepository;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

public final class CoinsReferralCongratulationsViewModel extends BaseCoinsViewModel {
    /**
     * Guards startReferralInstall. It can also be reset from outside through
     * access$setRequested$p.
     */
    private boolean requested;
    private final CoinsBank coinsBank;
    private final CoinsRepository coinsRepository;
    private final MutableLiveData<Boolean> referralResultSource;
    /**
     * Same object as referralResultSource, exposed read-only to the activity.
     */
    private final LiveData<Boolean> referralResult;
    private final MutableLiveData<Integer> referralCountSource;
    private final LiveData<Integer> referralCount;

    public CoinsReferralCongratulationsViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, CoinsBank coinsBank, CoinsRepository coinsRepository) {
        super(prefsRepository, connectivity);
        this.coinsBank = coinsBank;
        this.coinsRepository = coinsRepository;
        this.referralResultSource = new MutableLiveData<>();
        this.referralResult = this.referralResultSource;
        this.referralCountSource = new MutableLiveData<>();
        this.referralCount = this.referralCountSource;
    }

    // Accessors used by the listener classes of this package.
    public static final CoinsBank access$getCoinsBank$p(CoinsReferralCongratulationsViewModel model) {
        return model.coinsBank;
    }

    public static final void access$setRequested$p(CoinsReferralCongratulationsViewModel model, boolean requested) {
        model.requested = requested;
    }

    public static final MutableLiveData access$getReferralResultSource$p(CoinsReferralCongratulationsViewModel model) {
        return model.referralResultSource;
    }

    public static final MutableLiveData access$getReferralCountSource$p(CoinsReferralCongratulationsViewModel model) {
        return model.referralCountSource;
    }

    public final void startReferralInstall(int count_referral) {
        // Only the first call starts the request.
        if(!this.requested) {
            // Set before subscribing, so a second call made while the request is still running is
            // also ignored.
            this.requested = true;
            // filter turns the Single into a Maybe. If the filter drops the value, the handler and
            // the success consumer never run, no error is reported, and requested stays true.
            // subscribeOn moves the subscription to the io scheduler, and no observeOn follows in
            // this chain.
            this.getViewModelDisposable()
                    .add(this.coinsRepository.addCoins("referral_install").subscribeOn(io.reactivex.schedulers.Schedulers.io()).filter(ReferralInstallFilter.INSTANCE).map(ReferralInstallMapper.INSTANCE).map(new ReferralCountMapper(count_referral)).doOnSuccess(new ReferralInstallHandler(this))
                    .subscribe(new ReferralInstallSuccessConsumer(this), new ReferralInstallErrorConsumer(this)));
        }
    }

    public final LiveData<Boolean> observePrefs() {
        // Despite the name, returns the referral result stream, not a preferences value.
        return this.referralResult;
    }

    public final LiveData<Integer> getReferralCount() {
        return this.referralCount;
    }
}
