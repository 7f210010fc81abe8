/*
 * Holds the state of the coins congratulations screen: reward, balance and rewarded-video
 * availability, each kept in a mutable holder and exposed through a read-only LiveData reference
 * to the same object. On construction it starts loading the rewarded video reward range from two
 * repository settings and follows connectivity changes, adding both subscriptions to the view
 * model's disposables. resolveOrLock compares the saved last coin time with the saved bank
 * interval, and updateLastCoinTime stamps the current time.
 */
package com.brivirel.coloring_book.coins;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.coins.bank.BankScheduler;
import com.brivirel.coloring_book.coins.base.BaseCoinsViewModel;
import com.brivirel.coloring_book.coins.bank.CoinsBank;
import com.brivirel.coloring_book.data.repository.coins.CoinsRepository;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.events.AnalyticsEvent;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CoinsCongratulationsViewModel extends BaseCoinsViewModel {
    /**
     * Last value drawn by updateRandomReward; read through randomRewardOf.
     */
    private int randomReward;
    private final CoinsBank coinsBank;
    private final CoinsRepository coinsRepository;
    private final Random random;
    private final MutableLiveData<Integer> mutableCoinsReward;
    private final LiveData<Integer> coinsReward;
    private final MutableLiveData<Integer> mutableCoinsBalance;
    private final LiveData<Integer> coinsBalance;
    private final SingleLiveEvent<Boolean> mutableRewardedVideoAvailable;
    private final LiveData<Boolean> rewardedVideoAvailable;

    private final void updateRandomReward(int minimum, int offset) {
        // The result lies from minimum to minimum + offset - 1: minimum 10 and offset 5 give 10 to
        // 14. Random.nextInt throws IllegalArgumentException when offset is zero or negative.
        randomReward = minimum + random.nextInt(offset);
    }

    private final void trackDepositScreen() {
        Analytics.instance.track(new AnalyticsEvent("Deposit", "Congratulations Screen", null));
    }

    // Resolves once the coins bank period has passed since the last coin time, otherwise locks.
    public final void resolveOrLock(Function0<Unit> resolveAction, Function0<Unit> lockAction) {
        // The test is strict: with a 3600000 ms interval and a last time exactly 3600000 ms ago
        // the lock action runs; one millisecond later it resolves.
        Intrinsics.checkParameterIsNotNull(resolveAction, "resolveAction");
        Intrinsics.checkParameterIsNotNull(lockAction, "lockAction");
        Object bankPeriod = prefsRepository.coinsBankInterval().get();
        Intrinsics.checkExpressionValueIsNotNull(bankPeriod, "prefsRepository.coinsBan…()\n                .get()");
        long bankPeriodMillis = ((Number) bankPeriod).longValue();
        Object lastCoinTime = prefsRepository.lastCoinsBankTime().get();
        Intrinsics.checkExpressionValueIsNotNull(lastCoinTime, "prefsRepository.lastCoin…()\n                .get()");
        long lastCoinTimeMillis = ((Number) lastCoinTime).longValue();
        if (System.currentTimeMillis() - lastCoinTimeMillis > bankPeriodMillis) {
            resolveAction.invoke();
        } else {
            lockAction.invoke();
        }

    }

    public final void subscribeRewardedVideo(boolean forceReload) {

        // Maybe.zip emits a combined value only when both settings produce one; if either is empty
        // the result completes without a value, and only then does the complete action run. Work
        // runs on the bank scheduler, the start action runs on subscription, and the end action
        // runs after success, error, completion or disposal.
        this.getViewModelDisposable().add(io.reactivex.Maybe.zip(coinsRepository.getSetting("rewarded_video_dif"), coinsRepository.getSetting("rewarded_video"), RewardedVideoRangeZipper.INSTANCE).subscribeOn(BankScheduler.Companion.get()).doOnSubscribe(new RewardedVideoLoadStartConsumer(this)).doFinally(new RewardedVideoLoadEndAction(this)).doOnComplete(new RewardedVideoLoadCompleteAction(this)).subscribe(new RewardedVideoRangeConsumer(this, forceReload), RewardedVideoErrorConsumer.INSTANCE));
    }

    public final void updateLastCoinTime() {
        // A time stamped here makes resolveOrLock lock until the bank interval has passed again.
        prefsRepository.lastCoinsBankTime().set(System.currentTimeMillis());
    }

    public final LiveData<Integer> observePrefs() {
        return this.coinsReward;
    }

    public final LiveData<Integer> getCoinsBalance() {
        return this.coinsBalance;
    }

    public final LiveData<Boolean> getRewardedVideoAvailable() {
        return this.rewardedVideoAvailable;
    }

    /**
     * The static accessors below expose private fields and methods to code outside the class, such
     * as the consumers created with this view model.
     */
    public static final MutableLiveData mutableCoinsRewardOf(CoinsCongratulationsViewModel model) {
        return model.mutableCoinsReward;
    }

    public static final CoinsBank coinsBankOf(CoinsCongratulationsViewModel model) {
        return model.coinsBank;
    }

    public static final AppPreferences prefsRepositoryOf(CoinsCongratulationsViewModel model) {
        return model.prefsRepository;
    }

    public static final MutableLiveData mutableCoinsBalanceOf(CoinsCongratulationsViewModel model) {
        return model.mutableCoinsBalance;
    }

    public static final SingleLiveEvent mutableRewardedVideoAvailableOf(CoinsCongratulationsViewModel model) {
        return model.mutableRewardedVideoAvailable;
    }

    public static final int randomRewardOf(CoinsCongratulationsViewModel model) {
        return model.randomReward;
    }

    public static final void updateRandomRewardOf(CoinsCongratulationsViewModel model, int minimum, int offset) {
        model.updateRandomReward(minimum, offset);
    }

    public static final void trackDepositScreenOf(CoinsCongratulationsViewModel model) {
        model.trackDepositScreen();
    }

    public CoinsCongratulationsViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, CoinsBank coinsBank, CoinsRepository coinsRepository, Random random) {
        super(prefsRepository, connectivity);
        Intrinsics.checkParameterIsNotNull(prefsRepository, "prefsRepository");
        Intrinsics.checkParameterIsNotNull(connectivity, "connectivity");
        Intrinsics.checkParameterIsNotNull(coinsBank, "coinsBank");
        Intrinsics.checkParameterIsNotNull(coinsRepository, "coinsRepository");
        Intrinsics.checkParameterIsNotNull(random, "random");
        this.coinsBank = coinsBank;
        this.coinsRepository = coinsRepository;
        this.random = random;
        // The live data fields are set before the two subscriptions below start, since those
        // subscriptions receive this view model and may write to them.
        this.mutableCoinsReward = new MutableLiveData<>();
        this.coinsReward = this.mutableCoinsReward;
        this.mutableCoinsBalance = new MutableLiveData<>();
        this.coinsBalance = this.mutableCoinsBalance;
        this.mutableRewardedVideoAvailable = new SingleLiveEvent<>();
        this.rewardedVideoAvailable = this.mutableRewardedVideoAvailable;
        this.subscribeRewardedVideo(false);
        // distinctUntilChanged drops a value equal to the one before it, so three equal states in
        // a row reach ConnectivityConsumer once; subscription happens on the io scheduler.
        this.getViewModelDisposable().add(connectivity.observeConnection().distinctUntilChanged().subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new ConnectivityConsumer(this), ConnectivityErrorConsumer.INSTANCE));
    }
}
