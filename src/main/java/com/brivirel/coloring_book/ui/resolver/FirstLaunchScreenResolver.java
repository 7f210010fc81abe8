/*
 * Picks the first-launch screen to show and drives a Navigator to open or hide it. The host
 * constructs it, calls start(), forwards onResume, onPause and onActivityResult, and ends with
 * stop(). start() turns a resume/pause subject and two settings streams into main-thread
 * callbacks, then calls resolve(). Screens are tried in the order promo, onboarding, tutorial,
 * each falling through to the next when it does not open; users for whom isSubscribed is false
 * first get a five-second blocking UI, once.
 */
package com.brivirel.coloring_book.ui.resolver;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.coloring_book.AppGraph;
import com.brivirel.coloring_book.billing.SubscriptionChecker;
import com.brivirel.coloring_book.data.storage.prefs.AppSettings;
import com.brivirel.coloring_book.data.model.config.PromoType;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import com.f2prateek.rx.preferences.Preference;
import timber.log.Timber;

public class FirstLaunchScreenResolver {

    /**
     * Screen type
     */
    public static enum ScreenType {
        BLOCKING_UI,
        SUBSCRIPTIONS_PROMO,
        ONBOARDING,
        TUTORIAL
    }

    public interface Navigator {
        /**
         * Called when screen should be shown
         */
        void openScreen(@NonNull ScreenType screenType);

        /**
         * Called when screen should be hidden
         */
        void hideScreen(@NonNull ScreenType screenType);
    }

    /**
     * Constructor
     *
     * @param navigator        screen controller
     * @param subscriptionChecker  subscription checker
     */
    public FirstLaunchScreenResolver(Navigator navigator, SubscriptionChecker subscriptionChecker) {
        this.navigator = navigator;
        this.subscriptionChecker = subscriptionChecker;
    }

    /**
     * Notifies resolver that onResume was called
     */
    public void onResume() {
        subject.onNext(true);

        // Finishes an unlock that completed while paused: onUnlock set resumePending instead of
        // resolving then.
        if (resumePending) {
            resumePending = false;

            if (isSubscribed()) {
                resolvePromo();
            } else {
                resolveOnboarding();
            }
        }
    }

    /**
     * Starts resolving screen to show
     */
    public void start() {
        // resumed mirrors the latest resume or pause from here on; emissions before start are
        // lost, because a PublishSubject does not replay them.
        disposables.add(subject.subscribe(resumed::set));

        // Emits true only after getSubscribed().e() has passed a true and the last lifecycle event
        // was a resume; distinctUntilChanged drops repeats, so onPromoResult(true) runs once per
        // resume, and a pause sends false, which only hides the blocking UI.
        final Disposable promoStream = Observable.combineLatest(
                settings.getSubscribed().e().filter(FirstLaunchScreenResolver::isTrue).distinctUntilChanged(),
                subject,
                FirstLaunchScreenResolver::bothTrue
        ).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPromoResult);

        disposables.add(promoStream);

        // Each new true from getResumePending().e() hides the blocking UI and starts a fresh timer
        // through onPurchaseResult.
        final Disposable resumeStream = settings.getResumePending().e().filter(FirstLaunchScreenResolver::isEnabled).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPurchaseResult);
        disposables.add(resumeStream);

        resolve();
    }

    /**
     * Handles activity result
     *
     * @param requestCode request code
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1348 with RESULT_OK goes on to onboarding, 580 goes to the tutorial
        // whatever the result, and anything else, including 1348 without RESULT_OK, starts over
        // from resolve().
        if (requestCode == 1348 && resultCode == Activity.RESULT_OK) {
            resolveOnboarding();
        } else if (requestCode == 580) {
            resolveTutorial();
        } else {
            resolve();
        }
    }

    /**
     * Notifies resolver that onPause was called
     */
    public void onPause() {
        subject.onNext(false);
    }

    /**
     * Stops resolving screen to show
     */
    public void stop() {
        // Hides the blocking UI before navigator is cleared, since hideScreen is skipped once
        // navigator is null.
        cancelBlockingUi();

        // A disposed CompositeDisposable disposes anything added later, so start() cannot be
        // reused after stop().
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        navigator = null;
    }

    /* Private */

    static final Boolean bothTrue(Boolean v, Boolean v2) throws Exception {
        return v && v2;
    }

    static final boolean isTrue(Boolean v) throws Exception {
        return v;
    }

    static final boolean isEnabled(Boolean v) throws Exception {
        return v;
    }

    /**
     * Resolve screens
     */
    private void resolve() {
        // Subscribed users go straight to the promo chain; others get the blocking UI unless
        // getBlockingUiShown().b() is already true, in which case nothing opens here.
        if (isSubscribed())
            resolvePromo();
        else if (!settings.getBlockingUiShown().b()) {
            scheduleBlockingUi();
        }
    }

    /**
     * Runs when the blocking UI timer completes. While paused it leaves resolution to the next
     * onResume through resumePending; either way the timer is cleared afterwards.
     */
    final void onUnlock() throws Exception {
        settings.getBlockingUiShown().a(true);

        if (resumed.get()) {
            if (isSubscribed()) {
                resolvePromo();
            } else {
                resolveOnboarding();
            }
        } else {
            resumePending = true;
        }

        // Disposes and clears the timer so a later scheduleBlockingUi can start again, and hides
        // the blocking UI.
        cancelBlockingUi();
    }

    final void onError(Throwable throwable) throws Exception {
        cancelBlockingUi();
    }

    final void showBlockingUi() throws Exception {
        navigator.openScreen(ScreenType.BLOCKING_UI);
    }

    final void onPromoResult(Boolean success) throws Exception {
        cancelBlockingUi();

        // false comes from a pause and only hides the blocking UI.
        if (success) {
            resolvePromo();
        }
    }

    final void onPurchaseResult(Boolean success) throws Exception {
        cancelBlockingUi();
        scheduleBlockingUi();
    }

    private void resolvePromo() {
        final PromoType promoType = settings.getPromoType().b();

        Timber.d("promoType %s", promoType);

        // All five checks must hold to open the promo; if any fails the chain moves on to
        // onboarding.
        if (promoType != PromoType.NONE && !settings.getPromoDismissed().b() && !isPromoShown() && settings.getSubscribed().b() && subscriptionChecker.isAvailable())
            navigator.openScreen(ScreenType.SUBSCRIPTIONS_PROMO);
        else
            resolveOnboarding();

        settings.getLastPromoTime().a(System.currentTimeMillis());
    }

    private void resolveOnboarding() {
        final Preference<Boolean> onboardingShownPref = settings.getOnboardingShown();

        // Below Lollipop (API 21) onboarding is never opened; the flag gets a(true) and the
        // tutorial is tried instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            onboardingShownPref.a(true);
            resolveTutorial();
        } else if (!onboardingShownPref.b()) {
            final boolean onboardingEnabled = settings.getOnboardingEnabled().b();

            if (onboardingEnabled) {
                if (navigator != null) {
                    navigator.openScreen(ScreenType.ONBOARDING);
                }
            } else {
                resolveTutorial();
            }

            onboardingShownPref.a(true);
        } else {
            resolveTutorial();
        }
    }

    private void resolveTutorial() {
        final Preference<Boolean> tutorialPendingPref = settings.getTutorialPending();
        final boolean pending = tutorialPendingPref.b();

        // Nothing happens when the tutorial is disabled or the pending flag's b() is already true;
        // otherwise a(true) is called on it before TUTORIAL is opened, even when
        // getTutorialShown().b() then stops the open.
        if (settings.getTutorialEnabled().b() && !pending) {
            tutorialPendingPref.a(true);

            final boolean showed = settings.getTutorialShown().b();

            if (!showed && navigator != null) {
                navigator.openScreen(ScreenType.TUTORIAL);
            }
        }
    }

    /**
     * Shows the blocking UI and unlocks it after five seconds
     */
    private void scheduleBlockingUi() {
        // Only one timer at a time: a non-null disposable means one is running or has not been
        // cleared yet.
        if (disposable != null) {
            return;
        }

        if (navigator != null) {
            // showBlockingUi runs at subscription on the main thread; delay postpones only
            // completion, so onUnlock follows five seconds later.
            disposable = Completable.fromAction(this::showBlockingUi)
                    .delay(5, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onUnlock, this::onError);
        }
    }

    /**
     * Hides the blocking UI
     */
    private void cancelBlockingUi() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (navigator != null) {
            navigator.hideScreen(ScreenType.BLOCKING_UI);
        }
    }

    private boolean isPromoShown() {
        return settings.getPromoShown().b();
    }

    private boolean isSubscribed() {
        return settings.getSubscribed().b();
    }

    /**
     * Screen controller
     */
    @Nullable
    private Navigator navigator;

    /**
     * Resolver subscriptions
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * User settings
     */
    private final AppSettings settings = AppGraph.getInstance().getSettings();

    private final SubscriptionChecker subscriptionChecker;

    /**
     * Last lifecycle state seen on subject, read by onUnlock to decide whether to resolve now or
     * defer.
     */
    private final AtomicBoolean resumed = new AtomicBoolean(false);

    private final PublishSubject<Boolean> subject = PublishSubject.create();

    /**
     * Set by onUnlock while paused and cleared by the next onResume, which then resolves.
     */
    private boolean resumePending;

    /**
     * Blocking UI timer subscription
     */
    private Disposable disposable;
}
