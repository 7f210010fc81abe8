/*
 * Drives the free daily coins screen: it decides from stored preferences whether the reward can be
 * collected, loads the reward amount, deposits coins into the bank and hands each state change to
 * the screen through LiveData fields. On construction it loads coins if the reward is available,
 * publishes the reward state with an HH:mm:ss countdown, relays connectivity changes and, while
 * locked, starts a one-off background check. The next interval is started from logImpression or
 * onCleared, and intervalStarted lets that happen at most once per instance. Video and animation
 * steps each post to their own LiveData for the screen to act on.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.events.AnalyticsEvent;
import com.brivirel.coloring_book.coins.bank.BankScheduler;
import com.brivirel.coloring_book.coins.bank.CoinsBank;
import com.brivirel.coloring_book.coins.base.BaseCoinsViewModel;
import com.brivirel.coloring_book.data.repository.coins.CoinsRepository;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.reminder.DailyCoinsReminder;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import java.text.SimpleDateFormat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class CoinsDailyViewModel extends BaseCoinsViewModel {

    @NonNull private final CoinsBank coinsBank;
    @NonNull private final CoinsRepository coinsRepository;

    private final MutableLiveData<Integer> coinsLive = new MutableLiveData<>();
    /**
     * Read-only view of coinsLive returned by getCoins, so only this class can change the value;
     * the other LiveData pairs below follow the same pattern.
     */
    @NonNull private final LiveData<Integer> coinsLiveData = coinsLive;

    private final MutableLiveData<Integer> doubleRewardLive = new MutableLiveData<>();
    @NonNull private final LiveData<Integer> doubleRewardLiveData = doubleRewardLive;
    /**
     * Amount stored by the last successful loadCoins, already doubled when doubling was asked;
     * claimReward deposits it and the coins LiveData shows it.
     */
    private int coinsReward;

    /**
     * Posted by updateCountdownTimer with the negation of firstLaunch while the reward is still
     * locked.
     */
    private final SingleLiveEvent<Boolean> rewardEvent = new SingleLiveEvent<>();
    @NonNull private final LiveData<Boolean> rewardEventLive = rewardEvent;

    private final MutableLiveData<Boolean> endAnimationLive = new MutableLiveData<>();
    @NonNull private final LiveData<Boolean> endAnimationLiveData = endAnimationLive;

    private final SingleLiveEvent<kotlin.Pair<Boolean, String>> connectivityEvent = new SingleLiveEvent<>();
    @NonNull private final LiveData<kotlin.Pair<Boolean, String>> connectivityEventLive = connectivityEvent;

    private final MutableLiveData<kotlin.Pair<Boolean, String>> rewardStateLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showVideoLive = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> requestRewardLive = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> startAnimationLive = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> noVideosLive = new SingleLiveEvent<>();

    /**
     * Set once the interval restarts, so later logImpression or onCleared calls leave the stored
     * start time alone.
     */
    private boolean intervalStarted;
    /**
     * True until logImpression, onCleared or reloadCoins runs.
     */
    private boolean firstLaunch = true;
    @NonNull private final SimpleDateFormat formatter;

    public CoinsDailyViewModel(@NonNull AppPreferences prefsRepository, @NonNull NetworkConnectivity connectivity, @NonNull CoinsBank coinsBank, @NonNull CoinsRepository coinsRepository) {
        super(prefsRepository, connectivity);

        this.coinsBank = coinsBank;
        this.coinsRepository = coinsRepository;

        // The formatted value is a duration, so no time zone offset may be applied
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatter = format;

        // Loads without doubling, so the screen gets the amount to show before any claim.
        if (isRewardAvailable()) {
            loadCoins(false);
        }
        // Whether the reward can be collected now, with the countdown to the next one.
        rewardStateLive.setValue(new kotlin.Pair<>(isRewardAvailable(), formatTime()));

        // distinctUntilChanged drops repeated states, so the screen only sees real changes;
        // postValue is used because the subscription runs on the io scheduler, and an error ends
        // the stream silently.
        getViewModelDisposable().add(connectivity.observeConnectivity()
                .distinctUntilChanged()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(isConnected -> connectivityEvent.postValue(new kotlin.Pair<>(isConnected, formatTime())),
                        throwable -> {
                        }));

        scheduleChecker();
    }

    /**
     * Formats the remaining milliseconds as a clock reading in UTC; for example, 3,725,000 ms
     * gives 01:01:05.
     */
    private String formatTime() {
        final long time = getRemainingTime();
        final Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * The free daily coins interval, the current time and the time the last interval started
     */
    @NonNull
    private kotlin.Triple<Long, Long, Long> getRewardTimes() {
        final long interval = prefsRepository.freeDailyCoinsInterval().get();
        final long currentTime = System.currentTimeMillis();
        final long lastTime = prefsRepository.lastFreeDailyCoinsTime().get();
        return new kotlin.Triple<>(interval, currentTime, lastTime);
    }

    /**
     * @return remaining time of daily deposit interval
     */
    private long getRemainingTime() {
        final kotlin.Triple<Long, Long, Long> rewardTimes = getRewardTimes();
        final long interval = rewardTimes.getFirst();
        final long currentTime = rewardTimes.getSecond();
        final long lastTime = rewardTimes.getThird();
        // Positive while the reward is locked; for example, an 86,400,000 ms interval started
        // 86,000,000 ms ago leaves 400,000 ms. Once the interval has passed, the result is
        // negative.
        return interval - (currentTime - lastTime);
    }

    @Override
    public void logImpression() {
        // Restarts the interval before the base impression is logged. Clearing firstLaunch makes a
        // later locked check post true as the reward event.
        startIntervalTimer();
        firstLaunch = false;
        super.logImpression();
    }

    private void logDeposit() {
        Analytics.INSTANCE.track(new AnalyticsEvent(
                "Deposit",
                "Free Daily Coins Screen",
                null));
    }

    private void startIntervalTimer() {
        // Acts only while the reward is collectable and no interval was started by this instance,
        // so the stored start time moves to now at most once; the reminder is scheduled with the
        // full interval.
        if (!intervalStarted && isRewardAvailable()) {
            prefsRepository.lastFreeDailyCoinsTime().set(System.currentTimeMillis());

            DailyCoinsReminder.Companion.schedule(prefsRepository.freeDailyCoinsInterval().get());
            intervalStarted = true;
        }
    }

    /**
     * Whether the free daily coins can be collected now.
     */
    private boolean isRewardAvailable() {
        final boolean isPremium = prefsRepository.isPremium().get();
        // Premium users never get the free reward, whatever the stored times.
        if (isPremium) {
            return false;
        }

        final kotlin.Triple<Long, Long, Long> rewardTimes = getRewardTimes();
        final long interval = rewardTimes.getFirst();
        final long currentTime = rewardTimes.getSecond();
        final long lastTime = rewardTimes.getThird();
        // The comparison is strict: at exactly the interval, the reward is still locked.
        return currentTime - lastTime > interval;
    }

    private void scheduleChecker() {
        // The thread starts at once as a non-daemon; priority 0 leaves the default priority. It
        // runs updateCountdownTimer a single time and then ends.
        if (!isRewardAvailable()) {
            // Checks the reward state on a background thread
            kotlin.concurrent.ThreadsKt.thread(true, false, null, "daily_coins_checker", 0, () -> {
                updateCountdownTimer();
                return null;
            });
        }
    }

    private void updateCountdownTimer() {
        if (isRewardAvailable()) {
            reloadCoins();
        } else {
            // postValue is required here because this runs on the checker thread.
            rewardEvent.postValue(!firstLaunch);
        }
    }

    /**
     * Runs resolveAction when more than the coins bank interval has passed since lastCoinsBankTime
     * (written by saveLastCoinsTime), otherwise lockAction; both run on the calling thread.
     */
    public final void resolveOrLock(@NonNull kotlin.jvm.functions.Function0<kotlin.Unit> resolveAction, @NonNull kotlin.jvm.functions.Function0<kotlin.Unit> lockAction) {
        final long interval = prefsRepository.coinsBankInterval().get();
        final long lastTime = prefsRepository.lastCoinsBankTime().get();
        final long currentTime = System.currentTimeMillis();

        if (currentTime - lastTime > interval) {
            resolveAction.invoke();
        } else {
            lockAction.invoke();
        }
    }

    /**
     * With checkForDouble, the loaded amount is doubled and deposited straight into the bank;
     * without it, the amount is only stored for claimReward. For example, a loaded 50 with the
     * flag stores and deposits 100, then shows 100 as coins and 200 as the double reward.
     */
    public final void loadCoins(final boolean checkForDouble) {
        getViewModelDisposable().add(this.coinsRepository.getCoinsReward("image")
                .subscribeOn(BankScheduler.Companion.get())
                .doOnSuccess(amount -> coinsReward = checkForDouble ? amount * 2 : amount)
                .doOnSuccess(amount -> {
                            // Runs on the bank scheduler before the switch to the main thread,
                            // after the previous doOnSuccess has already set coinsReward.
                            if (checkForDouble) {
                                coinsBank.deposit(coinsReward);
                                logDeposit();
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(amount -> {
                    // Reads coinsReward rather than amount, so the doubled value is shown when
                    // doubling was asked.
                    coinsLive.setValue(coinsReward);
                    doubleRewardLive.setValue(coinsReward * 2);
                }, throwable -> {
                }));
    }

    public final void reloadCoins() {
        firstLaunch = false;
        loadCoins(false);
    }

    public final void postEndAnimation() {
        endAnimationLive.postValue(true);
    }

    public final LiveData<kotlin.Pair<Boolean, String>> getConnectivityEvent() {
        return connectivityEventLive;
    }

    public final LiveData<Integer> getCoins() {
        return coinsLiveData;
    }

    public final LiveData<Integer> getDoubleReward() {
        return doubleRewardLiveData;
    }

    @Override
    protected void onCleared() {
        // Also starts the next interval when the screen never logged an impression, so leaving the
        // screen still begins a new wait.
        startIntervalTimer();
        firstLaunch = false;
        super.onCleared();
    }

    public final LiveData<Boolean> getRewardEvent() {
        return rewardEventLive;
    }

    public final LiveData<Boolean> getEndAnimation() {
        return endAnimationLiveData;
    }

    public final void saveLastCoinsTime() {
        prefsRepository.lastCoinsBankTime().set(System.currentTimeMillis());
    }

    /**
     * The reward is on screen: the next interval starts and the double reward by video is offered.
     */
    public final void onRewardShown() {
        logImpression();
        showVideoLive.setValue(true);
    }

    /**
     * Deposits the shown reward into the coins bank.
     */
    public final void claimReward() {
        // Deposits whatever coinsReward holds, which stays 0 until a loadCoins succeeds.
        coinsBank.deposit(coinsReward);
        logDeposit();
    }

    public final void requestDoubleReward() {
        startAnimationLive.setValue(true);
    }

    /**
     * The rewarded video was watched: the screen asks for the doubled reward.
     */
    public final void onVideoRewarded() {
        // postValue lets this be called from any thread.
        requestRewardLive.postValue(true);
    }

    public final void onVideoFailed() {
        // Also ends the animation, so the screen does not keep waiting on it.
        noVideosLive.postValue(true);
        postEndAnimation();
    }

    public final LiveData<kotlin.Pair<Boolean, String>> getRewardStateLive() {
        return rewardStateLive;
    }

    public final LiveData<Boolean> getShowVideoLive() {
        return showVideoLive;
    }

    public final LiveData<Boolean> getRequestRewardLive() {
        return requestRewardLive;
    }

    public final LiveData<Boolean> getStartAnimationLive() {
        return startAnimationLive;
    }

    public final LiveData<Boolean> getNoVideosLive() {
        return noVideosLive;
    }
}
