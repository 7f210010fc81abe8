/*
 * Keeps the limited-time offer in app preferences, storing its end timestamp as the LTO time,
 * where 0 means no offer. start() must run first: it checks or clears a stored end time, then
 * subscribes to the premium, bought and behavior preferences. startOffer sets a fresh end time
 * when none is running and opens the offer screen. A Handler callback then calls updateExpiry when
 * that time is reached, and updateExpiry clears the offer. Screens read the state through
 * observeExpiry and observeActive, and the instance is a lazily built singleton.
 */
package com.brivirel.coloring_book.limited_offer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import timber.log.Timber;

public class LimitedOfferManager {
    /**
     * Created on the first scheduleExpiry call; the no-argument Handler binds to the calling
     * thread's Looper.
     */
    private Handler timerHandler;
    /**
     * Read when the singleton is built, so ColoringBookComponent must be ready before the first
     * getInstance call.
     */
    private AppPreferences settings = ColoringBookComponent.getInstance().getAppSettings();

    private void cancelTimer() {
        if (this.timerHandler != null) {
            // A null token removes every pending callback, so all scheduled expiry checks are
            // dropped.
            this.timerHandler.removeCallbacksAndMessages(null);
        }
    }

    // Clears the offer for premium users, otherwise resumes the timer or clears an expired offer.
    private void updateExpiry() {
        Preference<Long> ltoTime = this.settings.getLtoTime();
        if (this.settings.isPremium().get().booleanValue()) {
            ltoTime.set(0L);
            return;
        }
        Long endTime = ltoTime.get();
        if (endTime.longValue() > 0) {
            // Example: an end time 60000 ms ahead schedules a recheck in 60000 ms. When that
            // recheck runs, the offer has expired and the time is set to 0.
            long remaining = endTime.longValue() - System.currentTimeMillis();
            if (remaining > 0) {
                scheduleExpiry(remaining);
            } else {
                ltoTime.set(0L);
            }
        }
    }

    public static LimitedOfferManager getInstance() {
        return Holder.instance;
    }

    @SuppressLint({"CheckResult"})
    private void subscribeToBehavior() {
        // skip(1) ignores the first emission, so only a later switch to None clears the stored
        // time and any pending expiry check.
        this.settings.getLtoBehavior().asObservable().skip(1L).filter((Predicate<LtoBehavior>) behavior -> {
            return behavior == LtoBehavior.None;
        }).subscribe((Consumer<LtoBehavior>) behavior -> {
            this.settings.getLtoTime().set(0L);
            cancelTimer();
        });
    }

    // Starts the offer when the premium state is lost, unless the offer was bought.
    @SuppressLint({"CheckResult"})
    private void subscribeToCancellation() {
        // Checked only once, when start() runs: if the offer was bought by then, premium loss is
        // never watched.
        if (this.settings.isLtoBought().get().booleanValue()) {
            return;
        }
        // distinctUntilChanged with skip(1) lets only a later change of premium to false through.
        this.settings.isPremium().asObservable().distinctUntilChanged().skip(1L).filter((Predicate<Boolean>) premium -> {
            return !premium;
        }).subscribe((Consumer<Boolean>) premium -> {
            // After a bought offer, the first premium loss only resets the bought flag and does
            // not start a new offer.
            if (this.settings.isLtoBought().get().booleanValue()) {
                this.settings.isLtoBought().set(false);
                return;
            }
            // The offer screen needs a resumed activity; if there is none, this premium loss is
            // ignored.
            Activity resumedActivity = SessionTracker.getInstance().getResumedActivity();
            if (resumedActivity != null) {
                startOffer(resumedActivity, "Premium Is Canceled", true);
            }
        }, (Consumer<Throwable>) Timber::e);
    }

    @SuppressLint({"CheckResult"})
    private void resetOnPremium() {
        // There is no skip here, so any true value, including the first emission, clears the
        // offer.
        this.settings.isPremium().asObservable().filter((Predicate<Boolean>) premium -> {
            return premium;
        }).subscribe((Consumer<Boolean>) premium -> {
            this.settings.getLtoTime().set(0L);
            cancelTimer();
        });
    }

    /**
     * Each call adds a further set of subscriptions, so this is meant to run once.
     */
    public void start() {
        updateExpiry();
        subscribeToCancellation();
        resetOnPremium();
        subscribeToBehavior();
    }

    public Observable<Integer> observeCounts() {
        return Observable.combineLatest(this.settings.getSubsYearDiscountPrice().asObservable(), this.settings.getSubscriptionOneYearPrice().asObservable(), DiscountCalculator::calculate);
    }

    public Observable<Long> observeExpiry() {
        return this.settings.getLtoTime().asObservable();
    }

    public Observable<Boolean> observeActive() {
        // Active only while the end time is nonzero and in the future. This is worked out only
        // when the preference emits, so the passing of the end time alone emits nothing.
        return this.settings.getLtoTime().asObservable().map(endTime -> {
            long time = endTime;
            if (time != 0 && time - System.currentTimeMillis() > 0) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        });
    }

    private LimitedOfferManager() {
    }

    private void scheduleExpiry(long delay) {
        if (this.timerHandler == null) {
            this.timerHandler = new Handler();
        }
        this.timerHandler.postDelayed(this::updateExpiry, delay);
    }

    public void showOffer(Activity activity, String source) {
        // Shows the screen for any nonzero stored time; whether that time has already passed is
        // not checked here.
        if (this.settings.getLtoTime().get().longValue() == 0) {
            return;
        }
        LimitedOfferActivity.start(activity, source, this.settings.getLtoVariant().get());
    }

    public void startOffer(Activity activity, String source, boolean afterPremium) {
        if (this.settings.getLtoBehavior().get() == LtoBehavior.None) {
            return;
        }
        Preference<Long> ltoTime = this.settings.getLtoTime();
        Long endTime = ltoTime.get();
        long currentTimeMillis = System.currentTimeMillis();
        // An offer that is still running keeps its end time. Otherwise, for example, a duration of
        // 3600000 makes the end time now plus one hour and schedules a recheck for then.
        if (endTime.longValue() == 0 || endTime.longValue() - currentTimeMillis <= 0) {
            long duration = afterPremium ? this.settings.getLtoDurationAfterPremium().get().longValue() : this.settings.getLtoDurationOnStart().get().longValue();
            ltoTime.set(Long.valueOf(currentTimeMillis + duration));
            scheduleExpiry(duration);
        }
        LimitedOfferActivity.start(activity, source, this.settings.getLtoVariant().get());
        // Only offers started on launch mark the offer as shown; offers after a premium loss do
        // not.
        if (!afterPremium) {
            this.settings.isLtoShown().set(true);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization builds the instance exactly once.
     */
    private static class Holder {
        private static final LimitedOfferManager instance = new LimitedOfferManager();
    }
}
