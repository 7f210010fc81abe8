/*
 * On every session start, bumps the stored session counter and, when the user state allows, picks
 * at most one follow-up: start the consent flow and act once its result arrives, start a
 * limited-time offer, or take the nightstand/interstitial path. canShowOffer gates both the
 * session start and the later consent result, since state can change while the dialog is up.
 * Deferred actions run through scheduleOffer, which waits for the first non-blocking state plus
 * one second and then calls back on the main thread.
 */
package com.brivirel.coloring_book.analytics;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.consent.ConsentManager;
import com.brivirel.coloring_book.consent.RestrictedState;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.limited_offer.LimitedOfferManager;
import com.brivirel.coloring_book.limited_offer.LtoBehavior;
import com.brivirel.coloring_book.nightstand.NightstandPowerManager;
import com.brivirel.coloring_book.nightstand.crash.NightstandSession;
import com.brivirel.coloring_book.ui.blocking.BlockingState;
import com.brivirel.coloring_book.utils.SessionListener;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.mopub.common.privacy.ConsentDialogActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Shows the consent dialog, a limited-time offer, nightstand or an interstitial on session start.
 */
final class SessionOfferTrigger extends SessionListener {
    private ConsentManager consentManager;

    private final RestrictedState restrictions;
    private final AppPreferences settings;
    private final NetworkConnectivity connectivity;

    SessionOfferTrigger(RestrictedState restrictions, AppPreferences settings, NetworkConnectivity connectivity) {
        this.restrictions = restrictions;
        this.settings = settings;
        this.connectivity = connectivity;

        this.consentManager = ConsentManager.getInstance();
    }

    /**
     * Returns true only when all six checks pass: no ConsentDialogActivity is resumed, the user is
     * not premium, onboarding and the subscription promo were both shown, no import choice is in
     * progress, and no nightstand session is active.
     */
    private boolean canShowOffer() {
        boolean consentActivity = SessionTracker.getInstance().getResumedActivity() instanceof ConsentDialogActivity;
        boolean premium = settings.isPremium().get();
        boolean afterOnboarding = settings.isOnboardingOnStartWasShown().get();
        boolean afterPromo = settings.hasSubscriptionPromotionShown().get();
        boolean playDeviceImport = settings.isImportChoosingInProgress().get();
        boolean nightstandActive = NightstandSession.getInstance().isActive();

        return !consentActivity && !premium && afterOnboarding && afterPromo && !playDeviceImport && !nightstandActive;
    }

    /**
     * Waits for the first consent result, then shows nightstand or an interstitial if still allowed.
     */
    @SuppressLint("CheckResult")
    private void scheduleConsentPrompt() {
        // take(1) handles only the first result; the source is a PublishSubject, so results
        // emitted before this subscription are not replayed. The Disposable is not added to
        // disposables, so this subscription ends only after its single item.
        consentManager.getConsentResults()
                .take(1)
                .subscribe(consented -> {
                    // Re-checked because premium, nightstand or the resumed activity may have
                    // changed while the dialog was shown.
                    if (canShowOffer() && hasPendingConsentAction()) {
                        showNightstandDeferred();
                    }
                });
    }

    private boolean isConsentAvailable() {
        return consentManager.isConsentRequired();
    }

    /**
     * Example: ltoSession 3 and a stored counter of 2; onSessionStart raises it to 3 first, so
     * with NSession, LTO not shown and online this returns true.
     */
    private boolean isLtoEligible() {
        LtoBehavior behavior = settings.getLtoBehavior().get();
        boolean shown = settings.isLtoShown().get();
        int session = settings.getSessionNumber().get();
        int ltoSession = settings.getLtoSession().get();
        boolean online = connectivity.isOnline();
        return behavior == LtoBehavior.NSession && !shown && session >= ltoSession && online;
    }

    private boolean hasPendingConsentAction() {
        boolean isShown = InterstitialAdController.instance.isInterstitialReady();
        // TextUtils.isEmpty treats null as empty, so a missing tracking id also makes the method
        // return false.
        boolean trackingNotProvided = TextUtils.isEmpty(settings.getSubsLdTrackId().get());

        return isShown && !trackingNotProvided;
    }

    private void showNightstand() {
        if (restrictions.hasRestrictions()) return;

        NightstandPowerManager nightstand = NightstandPowerManager.getInstance();
        // When updateAndCheckState returns false, interstitial start-app tracking runs instead of
        // resuming nightstand.
        if (nightstand.updateAndCheckState()) {
            nightstand.markResumed();
        } else {
            InterstitialAdController.instance.trackStartApp();
        }
    }

    private void showSessionStartOffer() {
        // The resumed activity is read when the delayed callback fires, not when it is scheduled.
        scheduleOffer(o -> LimitedOfferManager.getInstance().startOffer(SessionTracker.getInstance().getResumedActivity(), "Session Start", false));
    }

    private void showNightstandDeferred() {
        scheduleOffer(consented -> this.showNightstand());
    }

    @Override
    public void onSessionStart() {
        super.onSessionStart();

        // The increment comes before any gating, so the counter advances even when nothing is
        // shown.
        int session = settings.getSessionNumber().get();
        settings.getSessionNumber().set(session + 1);

        if (!canShowOffer()) return;

        if (isConsentAvailable()) {
            consentManager.onStart();
            scheduleConsentPrompt();
            return;
        }

        // LTO wins; the nightstand path runs only when the LTO is not eligible.
        if (isLtoEligible()) {
            showSessionStartOffer();
        } else if (hasPendingConsentAction()){
            showNightstandDeferred();
        }
    }

    private void scheduleOffer(Consumer<Boolean> onReadyListener) {
        // delay runs on RxJava's computation scheduler by default, so observeOn is what puts the
        // callback on the main thread.
        Disposable subscription = BlockingState.getInstance().getState()
                .filter(blocking -> !blocking)
                .take(1)
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onReadyListener);
        disposables.add(subscription);
    }
}
