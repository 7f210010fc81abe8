/*
 * Backs the coin bank screen. It turns the last coin-bank time and the bank interval preference
 * into an UnlockState with a one-second countdown, and it turns the stored one-month subscription
 * price into a label. It also converts referral stream emissions into reward counts with analytics
 * events, and exposes one-shot close, dismiss and free-trial signals. Listener classes in the
 * package reach the private fields and methods through the static access methods. The countdown
 * only begins after observeUnlockTimePref is called, and onCleared cancels it.
 */
package com.brivirel.coloring_book.coins.bank;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MutableLiveData;
import android.os.CountDownTimer;
import androidx.annotation.MainThread;
import android.util.Pair;

import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.events.AnalyticsEvent;
import com.brivirel.coloring_book.analytics.events.RewardEvent;
import com.brivirel.coloring_book.coins.base.BaseCoinsViewModel;
import com.brivirel.coloring_book.coins.unlock.UnlockFeature;
import com.brivirel.coloring_book.coins.unlock.UnlockState;
import com.brivirel.coloring_book.data.repository.referral.ReferralRepository;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.PriceFormatter;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.f2prateek.rx.preferences2.Preference;

import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.jvm.internal.DefaultConstructorMarker;
import timber.log.Timber;

public final class CoinsBankViewModel extends BaseCoinsViewModel {

    public static final Companion Companion = new Companion(null);

    /**
     * One second in milliseconds (1000), used both as the countdown tick and through
     * accessTickInterval.
     */
    private static final long tickInterval = TimeUnit.SECONDS.toMillis(1);

    private final PriceFormatter priceFormatter;
    private final ReferralRepository referralRepository;

    private final MutableLiveData<UnlockState> unlockState = new MutableLiveData<>();
    private final MutableLiveData<String> timerText = new MutableLiveData<>();
    private final MutableLiveData<String> priceLabel = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> freeTrialFlag = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> dismissFlag = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> closeFlag = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> rewardCount = new SingleLiveEvent<>();

    /**
     * Read-only view of rewardCount, so observers cannot post rewards themselves.
     */
    private final LiveData<Integer> rewardCountLive = rewardCount;

    private String screenTitle = "Coins";

    private CountDownTimer countDownTimer;

    public CoinsBankViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, PriceFormatter priceFormatter, ReferralRepository referralRepository) {
        super(prefsRepository, connectivity);
        this.priceFormatter = priceFormatter;
        this.referralRepository = referralRepository;

        // Subscribed at construction, so each emission of the one-month price preference is mapped
        // by PriceLabelFunction and written by PriceLabelConsumer, which reaches priceLabel and
        // priceFormatter through the access methods.
        getViewModelDisposable().add(
                prefsRepository.getSubscriptionOneMonthPrice()
                        .asObservable()
                        .map(new PriceLabelFunction(this))
                        .subscribe(new PriceLabelConsumer(this))
        );

        subscribeToReferrals();
    }

    private void subscribeToReferrals(){
        // Each referral emission is expanded by ReferralFunction, filtered, then mapped by
        // ReferralMapper, which has this model and so can reach accessGrantReferralReward; the
        // shared singleton handlers end the chain.
        getCompositeDisposable().add(referralRepository.observeReferrals()
                .flatMap(new ReferralFunction(this))
                .filter(ReferralFilter.INSTANCE)
                .map(new ReferralMapper(this))
                .subscribe(ReferralSuccess.INSTANCE, ReferralError.INSTANCE)
        );
    }

    // Accessors used by the listener classes of this package.
    public static final MutableLiveData accessUnlockState(CoinsBankViewModel model) {
        return model.unlockState;
    }

    public static final void accessGrantReferralReward(CoinsBankViewModel model, int add) {
        model.grantReferralReward(add);
    }

    public static final void accessUpdateUnlockState(CoinsBankViewModel model, long period) {
        model.updateUnlockState(period);
    }

    public static final MutableLiveData accessPriceLabel(CoinsBankViewModel model) {
        return model.priceLabel;
    }

    public static final PriceFormatter accessPriceFormatter(CoinsBankViewModel model) {
        return model.priceFormatter;
    }

    public static final ReferralRepository accessReferralRepository(CoinsBankViewModel model) {
        return model.referralRepository;
    }

    public static final MutableLiveData accessTimerText(CoinsBankViewModel model) {
        return model.timerText;
    }

    public static final long accessTickInterval() {
        return tickInterval;
    }

    /**
     * Logs a reward event and a deposit event, then hands the amount to observers; postValue
     * allows this to run off the main thread, and the referral chain sets no observeOn.
     */
    private void grantReferralReward(int add){
        Timber.d("Need to reward: %s", add);
        Analytics.INSTANCE.log(new RewardEvent("Get Reward For Install By Referral", add));
        Analytics.INSTANCE.log(new AnalyticsEvent("Deposit","Install Referral", null));

        rewardCount.postValue(add);
    }
    @MainThread
    private void updateUnlockState(long period) {
        long lastCoinTime = prefsRepository.lastCoinsBankTime().get();
        long coinTimeDiff = System.currentTimeMillis() - lastCoinTime;
        if (coinTimeDiff <= period) {
            startCountdown(period - coinTimeDiff);
        }

        unlockState.setValue(new UnlockState(UnlockFeature.COIN, coinTimeDiff, period));
    }

    private void startCountdown(long time) {
        // Cancelling first keeps only one timer ticking into timerText when the state is
        // recomputed.
        cancelTimer();

        countDownTimer = new UnlockCountDownTimer(this, time, time, tickInterval);
        if(countDownTimer != null) countDownTimer.start();
    }

    /**
     * Safe to call when no timer exists, and calling it again has no effect.
     */
    public void cancelTimer() {
        if (countDownTimer == null) {
            return;
        }

        if(countDownTimer != null) countDownTimer.cancel();
        countDownTimer = null;
    }

    public void emitCloseEvent() {
        closeFlag.postValue(true);
    }

    public void emitDismissEvent() {
        dismissFlag.postValue(true);
    }

    public void updateCurrency() {
        // Passes the stored subscription currency to the base class payment request.
        onPaymentRequest(prefsRepository.getSubscriptionCurrency().get());
    }

    public void observeUnlockTimePref() {
        // Reads the interval once synchronously so the UI has a state at once, then keeps
        // following changes on the main thread, because updateUnlockState relies on setValue.
        Preference<Long> unlockTimePref = prefsRepository.coinsBankInterval();
        if (unlockTimePref == null) {
            return;
        }

        updateUnlockState(unlockTimePref.get());

        getCompositeDisposable().add(unlockTimePref.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UnlockTimeConsumer(this, unlockTimePref), UnlockTimeError.INSTANCE));
    }

    public String getLifetimePrice() {
        // Returns the stored lifetime in-app id, not a formatted price.
        return prefsRepository.getLifetimeInappId().get();
    }

    public LiveData<Integer> getRewardCount(){
        return rewardCountLive;
    }

    @Override
    protected void onCleared() {
        // Stops the countdown before the base clears, so no ticks are posted after the model is
        // gone.
        cancelTimer();
        super.onCleared();
    }

    public void markUnlockTime() {
        // After this, updateUnlockState sees a diff near zero and counts down almost the full
        // period.
        prefsRepository.lastCoinsBankTime().set(System.currentTimeMillis());
    }

    public boolean isLifetimeUnlocked() {
        // True only when the lifetime in-app flag and the free-trial-used flag are both set.
        return prefsRepository.isLifetimeInappEnabled().get() && prefsRepository.isFreeTrialUsed().get();
    }

    public LiveData<String> getTimerTextLive() {
        return timerText;
    }

    public LiveData<String> getPriceLabelLive() {
        return priceLabel;
    }

    public LiveData<UnlockState> getUnlockState() {
        return unlockState;
    }

    public LiveData<Pair<Double, String>> getPriceLiveData() {
        Observable lifetimePriceObservable = prefsRepository.getLifetimeInappPrice().asObservable();
        Observable subscriptionPriceObservable = prefsRepository.subscriptionPriceRxPref().asObservable();

        // combineLatest emits nothing until both preferences have emitted, then emits again on
        // each change of either; LATEST drops stale values, and every call builds a new LiveData.
        Observable priceObservable = Observable.combineLatest(lifetimePriceObservable, subscriptionPriceObservable, com.brivirel.coloring_book.ui.unlock.PriceCombiner.INSTANCE);
        return LiveDataReactiveStreams.fromPublisher(priceObservable.toFlowable(BackpressureStrategy.LATEST));
    }

    public LiveData<Boolean> getFreeTrialFlag() {
        return freeTrialFlag;
    }

    public LiveData<Boolean> getDismissFlag() {
        return dismissFlag;
    }

    public LiveData<Boolean> getCloseFlag() {
        return closeFlag;
    }

    public void emitFreeTrialFlag() {
        // Publishes whether the free trial has already been used.
        freeTrialFlag.postValue(prefsRepository.isFreeTrialUsed().get());
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
