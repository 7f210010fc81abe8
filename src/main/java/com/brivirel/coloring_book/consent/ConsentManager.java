/*
 * Lazily created singleton driving the consent dialog from the ad optimizer's consent manager.
 * onStart and onResume call requestConsentIfNeeded, which waits for the optimizer's first consent
 * signal and then asks it to show the dialog unless the user is premium. A once-only subscription
 * to activity events reacts only to ConsentDialogActivity: one code marks first-start consent
 * handled and pauses interstitials, another resumes them, a third publishes to resultSubject.
 */
package com.brivirel.coloring_book.consent;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.brivirel.ads.Optimizer;
import com.brivirel.ads.OptimizerConsentManager;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.analytics.InterstitialAdController;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.mopub.common.privacy.ConsentDialogActivity;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class ConsentManager {
    /**
     * Non-null while waiting for the optimizer signal; it stops a second wait from being queued
     * and is cleared in onConsentResult.
     */
    private Disposable consentSubscription;
    private Disposable sessionSubscription;
    /**
     * A PublishSubject keeps no history, so subscribers only get results emitted after they
     * subscribe.
     */
    private Subject<Boolean> resultSubject = PublishSubject.create();

    private AppPreferences settings;

    public static ConsentManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void subscribeToSessions() {
        // Subscribes at most once for the singleton's lifetime; later calls return at once.
        if (sessionSubscription != null) return;
        sessionSubscription = SessionTracker.getInstance().getActivityObservable().subscribe(this::onConsentDialogResult);
    }

    private void markConsentShown() {
        Preference<Boolean> consentShown = settings.isFirstStartConsentHandled();
        if (!consentShown.get()) {
            consentShown.set(true);
        }
    }

    private void requestConsentIfNeeded() {
        // Skip consent if already scheduled or premium
        if (consentSubscription != null || settings.isPremium().get()) return;

        final OptimizerConsentManager consentManager = Optimizer.getInstance().getConsentManager();
        if (!consentManager.shouldShowConsent()) return;

        subscribeToSessions();

        // take(1) reacts only to the first signal; the result is delivered on the main thread,
        // where the dialog is shown.
        consentSubscription = consentManager.getConsentSubject()
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> onConsentResult(consentManager));
    }

    public boolean isConsentRequired() {
        return Optimizer.getInstance().getConsentManager().shouldShowConsent();
    }

    /**
     * Returns true only when consent is not yet handled, the user is not premium and the optimizer
     * wants consent. When consent is not needed, the flag is set only if gdprApplies is non-null,
     * so an unknown GDPR status is checked again next call.
     */
    public boolean checkConsentNeeded() {
        // consent has already been shown
        if (settings.isFirstStartConsentHandled().get()) return false;

        final OptimizerConsentManager consentManager = Optimizer.getInstance().getConsentManager();
        final boolean premium = settings.isPremium().get();

        if (premium) {
            markConsentShown();
            return false;
        }

        if (!consentManager.shouldShowConsent()) {
            if (consentManager.getPersonalInfoManager().gdprApplies() != null) {
                markConsentShown();
            }
            return false;
        }

        return true;
    }

    public void onStart() {
        requestConsentIfNeeded();
    }

    public void onResume() {
        requestConsentIfNeeded();
    }

    /**
     * Runs on the first getInstance call, so ColoringBookComponent must be ready by then.
     */
    private ConsentManager() {
        settings = ColoringBookComponent.getInstance().getAppSettings();
    }

    private void onConsentResult(OptimizerConsentManager optimizerConsentManager) {
        if (!settings.isPremium().get()) {
            optimizerConsentManager.showConsentDialogIfReady();
        }
        // Clearing lets a later onStart or onResume queue a new wait.
        consentSubscription = null;
    }

    private void onConsentDialogResult(@NonNull Pair<Integer, Activity> event) {
        if (!(event.second instanceof ConsentDialogActivity)) return;

        // Codes other than 101, 201 and 202 have no effect.
        if (event.first == 101) {
            markConsentShown();
            InterstitialAdController.instance.onPause("gdpr_consent");
        } else if (event.first == 201) {
            InterstitialAdController.instance.onResume("gdpr_consent");
        } else if (event.first == 202) {
            resultSubject.onNext(true);
        }
    }


    /**
     * Emits {@code true} when the consent dialog activity reports state 202.
     */
    public Observable<Boolean> getConsentResults() {
        return resultSubject;
    }

    /**
     * JVM class initialization creates INSTANCE once, thread-safely, on first access.
     */
    private static final class SingletonHolder {
        private static final ConsentManager INSTANCE = new ConsentManager();
    }
}
