package com.brivirel.coloring_book.utils.navigation

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.brivirel.coloring_book.consent.ConsentManager
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.limited_offer.LtoBehavior
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import io.reactivex.functions.Function
import io.reactivex.Observable
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class FirstLaunchObserver(
    private val prefsRepository: AppPreferences,
    private val connectivity: NetworkConnectivity,
    router: PageSelectionListener
) : LifecycleObserver {

    /**
     * The router is held weakly, so this observer does not keep it alive. Once it is collected,
     * states are computed but dropped.
     */
    private var routerRef: WeakReference<PageSelectionListener>? = null

    private val disposables = CompositeDisposable()

    init {
        setRouter(router)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    internal fun pause() {
        disposables.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    internal fun resume() {
        disposables.clear()

        // The five sources must stay in the same order as the lambda parameters. Swapping two
        // sources silently swaps their meaning in resolveState.
        val disposable = Observable.combineLatest(
                observeReadyToShow(),
                observeLtoOffer(),
                observePromoEligible(),
                observeConsentGiven(),
                observeLdTrackNotOnboarded(),
                // Resolve current page
                Function5<Boolean, Boolean, Boolean, Boolean, Boolean, Int> { readyToShow, ltoOffer, promoOffer, consentGiven, ldTrackNotOnboarded ->
                    resolveState(
                            readyToShow = readyToShow,
                            ltoOffer = ltoOffer,
                            promoEligible = promoOffer,
                            consentGiven = consentGiven,
                            ldTrackNotOnboarded = ldTrackNotOnboarded
                    )
                }
        )
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Int> { onStateChanged(it) }, ErrorLogger)

        // Kept in disposables so that pause() and the next resume() act on this subscription.
        disposables.add(disposable)
    }

    /**
     * Every state is logged, but STATE_ONBOARDING_SCREEN never reaches the router. A fallback
     * result leaves the current page unchanged.
     */
    private fun onStateChanged(state: Int) {
        Timber.d("New State: %d", state)
        // Pass only active states to the router
        router?.takeIf { isActiveState(state) }?.onNavigationAction(state)
    }

    /**
     * States that are passed on to the router.
     */
    private fun isActiveState(state: Int) =
            state == STATE_LD_TRACK_NOT_ONBOARDED
                    || state == STATE_PROMO_SCREEN_ON_LTO
                    || state == STATE_COLORING_SCREEN
                    || state == STATE_PROMO_SCREEN_CONSENT
                    || state == STATE_PROMO_SCREEN

    /**
     * Null when no router was set or it was already collected. onStateChanged then forwards
     * nothing.
     */
    private val router: PageSelectionListener?
        get() = routerRef?.get()

    /**
     * Any previous reference is cleared first. Passing null leaves no router.
     */
    private fun setRouter(router: PageSelectionListener?) {
        routerRef?.let {
            it.clear()
            routerRef = null
        }
        router?.let { routerRef = WeakReference(it) }
    }

    /**
     * Checks that all conditions are satisfied for show user a new page.
     */
    private fun observeReadyToShow(): Observable<Boolean> =
            Observable.combineLatest(
                    // First start GDPR consent was handled.
                    observeFirstStart(),
                    // Onboarding was shown to the user
                    observeOnboardingShown(),
                    // Promotion should not be shown
                    Observable.combineLatest(
                            observeHasSubscription(),
                            observePromoOnFirstStart(),
                            // Promotion on first start is disabled
                            // or it was shown to the user
                            PromoResolvedCombiner
                    ),
                    ReadyCombiner
            )

    /**
     * Converts single values [Onboarding], [Promo screen handled] to composite [Ready to browse]
     */
    private object ReadyCombiner : Function3<Boolean, Boolean, Boolean, Boolean> {
        // All three conditions must hold before the coloring screen wins over every other state.
        override fun apply(
                gdprConsentWasHandled: Boolean,
                onboardingWasShown: Boolean,
                promoComplete: Boolean
        ): Boolean =
                gdprConsentWasHandled
                        && onboardingWasShown
                        && promoComplete
    }

    private object PromoResolvedCombiner : BiFunction<Boolean, Boolean, Boolean> {
        /**
         * The first argument is the hasSubscriptionPromotionShown flag. The result is true when
         * the first-start promo is disabled or already shown. Example: enabled=true, shown=false
         * gives false, which keeps readyToShow false.
         */
        override fun apply(promoWasShown: Boolean, promoOnFirstStartEnabled: Boolean): Boolean =
                !promoOnFirstStartEnabled || promoWasShown
    }

    /**
     * Checks that LTO Promotion can be shown to the user
     */
    private fun observePromoEligible(): Observable<Boolean> =
            Observable.combineLatest(
                    // Premium was not purchased
                    observePremium(),
                    // Obtain subscription screen was shown
                    observeHasSubscription(),
                    // LTO promotion was shown already.
                    observeLtoShown(),
                    // User should not be subscribed yet.
                    observeLtoBehavior(),
                    // User obtained LTO campaign and not subscribed yet
                    PromoEligibleCombiner
            )
                    .distinctUntilChanged()

    /**
     * Transforms single values [Premium], [Welcome screen Purchase]
     * [Premium screen on First start promo shown], [LTO Promotion eligible]
     *  into composite [Show LTO promotion]
     */
    private object PromoEligibleCombiner : Function4<Boolean, Boolean, Boolean, Boolean, Boolean> {

        // Arguments arrive in the order premium, hasSubscriptionPromotionShown, isLtoShown,
        // ltoBehavior check. All must line up for true. An already shown LTO or any premium flag
        // blocks it.
        override fun apply(
                premium: Boolean,
                promoWasShown: Boolean,
                isLtoShown: Boolean,
                isValidBehavior: Boolean
        ): Boolean =
                !premium
                        && promoWasShown
                        && !isLtoShown
                        && isValidBehavior
    }

    /**
     * Consent is read from ConsentManager, not from AppPreferences like the other inputs.
     */
    private object ConsentCallable : Callable<Boolean> {
        override fun call(): Boolean =
                ConsentManager.getInstance().checkConsentNeeded()
    }

    private fun observeConsentGiven(): Observable<Boolean> =
            Observable.fromCallable(ConsentCallable)

    /**
     * Checks that an LD track id was obtained but Onboarding was not shown yet
     */
    private fun observeLdTrackNotOnboarded(): Observable<Boolean> =
            Observable.combineLatest(
                    observeLdTrackId(),
                    observeOnboardingShown(),
                    LdTrackNotOnboardedCombiner
            )
                    .distinctUntilChanged()

    /**
     * Checks that LTO Offer should be shown to the user
     */
    private fun observeLtoOffer(): Observable<Boolean> =
            Observable.combineLatest(
                    // User already purchased premium
                    observePremium(),
                    // LTO was obtained
                    observeLdTrackId(),
                    // User in online
                    observeOnline(),
                    // Promotion on first start is enabled and was not shown yet.
                    Observable.combineLatest(
                            observeHasSubscription(),
                            observePromoOnFirstStart(),
                            PromoPendingCombiner
                    ),
                    // Satisfies all conditions
                    LtoOfferCombiner
            )
                    .distinctUntilChanged()

    /**
     * Transforms single values [Premium], [LTO Promotion eligible] [User in online]
     * into composite [Show LTO promotion]
     */
    private object LtoOfferCombiner : Function4<Boolean, Boolean, Boolean, Boolean, Boolean> {
        // The online flag joins the check, so losing connectivity alone can turn the LTO offer off
        // and move the resolved state.
        override fun apply(
                premium: Boolean,
                hasLdTrackId: Boolean,
                online: Boolean,
                promoEnabled: Boolean
        ): Boolean =
                !premium
                        && hasLdTrackId
                        && online
                        && promoEnabled
    }

    /**
     * Combines Welcome screen promo state and a flag that indicates is a promotion screen shown on
     * First start.
     */
    private object PromoPendingCombiner : BiFunction<Boolean, Boolean, Boolean> {
        /**
         * This is the exact complement of PromoResolvedCombiner for the same two inputs. For any
         * inputs, exactly one of them is true.
         */
        override fun apply(promoWasShown: Boolean, promoOnFirstStartEnabled: Boolean): Boolean =
                !promoWasShown && promoOnFirstStartEnabled
    }

    /**
     * Combines track id and a flag that indicates is Onboarding shown.
     */
    private object LdTrackNotOnboardedCombiner : BiFunction<Boolean, Boolean, Boolean> {
        override fun apply(hasLdTrackId: Boolean, onboardingWasShown: Boolean): Boolean =
                hasLdTrackId && !onboardingWasShown
    }

    private fun observeFirstStart(): Observable<Boolean> =
            prefsRepository.isFirstStartConsentHandled.asObservable().distinctUntilChanged()

    private fun observeLdTrackId(): Observable<Boolean> =
            prefsRepository.subsLdTrackId.asObservable()
                    .map(LdTrackIdPredicate)
                    .distinctUntilChanged()

    private object LdTrackIdPredicate : Function<String, Boolean> {
        // An empty track id counts as no track id, and so does null.
        override fun apply(ldTrackId: String): Boolean =
                !TextUtils.isEmpty(ldTrackId)
    }

    private fun observeLtoShown(): Observable<Boolean> =
            prefsRepository.isLtoShown.asObservable().distinctUntilChanged()

    private fun observeLtoBehavior(): Observable<Boolean> =
            prefsRepository.ltoBehavior.asObservable()
                    .map(NotSubscribedPredicate)

    private object NotSubscribedPredicate : Function<LtoBehavior, Boolean> {
        // Only LtoBehavior.NotSubscribed passes. Every other behavior makes the LTO promotion
        // ineligible.
        override fun apply(behavior: LtoBehavior): Boolean =
                behavior == LtoBehavior.NotSubscribed
    }

    private fun observeOnboardingShown(): Observable<Boolean> =
            prefsRepository.isOnboardingOnStartWasShown.asObservable().distinctUntilChanged()

    private fun observeOnline(): Observable<Boolean> =
            connectivity.onlineChanges()
                    .distinctUntilChanged()

    private fun observePremium(): Observable<Boolean> =
            prefsRepository.isPremium.asObservable().distinctUntilChanged()

    private fun observePromoOnFirstStart(): Observable<Boolean> =
            prefsRepository.isPremiumScreenOnFirstStart.asObservable().distinctUntilChanged()

    private fun observeHasSubscription(): Observable<Boolean> =
            prefsRepository.hasSubscriptionPromotionShown().asObservable().distinctUntilChanged()

    /**
     * Resolve page to show according to [prefsRepository.onboardingBehavior] setting and current conditions
     */
    private fun resolveState(
            readyToShow: Boolean,
            ltoOffer: Boolean,
            promoEligible: Boolean,
            consentGiven: Boolean,
            ldTrackNotOnboarded: Boolean
    ): Int =
            when (prefsRepository.onboardingBehavior.get() as String) {
                "premium_before_onboarding" -> resolveBeforeOnboarding(
                        readyToShow,
                        ltoOffer,
                        promoEligible,
                        consentGiven,
                        ldTrackNotOnboarded
                )
                "premium_after_onboarding" -> resolveAfterOnboarding(
                        readyToShow,
                        ltoOffer,
                        promoEligible,
                        consentGiven,
                        ldTrackNotOnboarded
                )
                "premium_after_coloring" -> resolveAfterColoring(readyToShow, consentGiven, ldTrackNotOnboarded)
                else -> STATE_ONBOARDING_SCREEN
            }

    /**
     * Resolve page to show if user set be redirected from Onboarding screen on Coloring screen immediately.
     */
    private fun resolveAfterColoring(
            readyToShow: Boolean,
            consentGiven: Boolean,
            ldTrackNotOnboarded: Boolean
    ): Int =
            if (readyToShow) STATE_COLORING_SCREEN
            else when {
                // Only consent and the LD track are checked here. ltoOffer and promoEligible are
                // ignored in this mode.
                consentGiven -> STATE_PROMO_SCREEN_CONSENT
                ldTrackNotOnboarded -> STATE_LD_TRACK_NOT_ONBOARDED
                else -> STATE_ONBOARDING_SCREEN
            }

    /**
     * Resolve page to show after Onboarding and before Coloring page.
     */
    private fun resolveAfterOnboarding(
            readyToShow: Boolean,
            ltoOffer: Boolean,
            promoEligible: Boolean,
            consentGiven: Boolean,
            ldTrackNotOnboarded: Boolean
    ): Int =
            if (readyToShow) STATE_COLORING_SCREEN
            else when {
                // Order sets priority when several flags are true. Here ldTrackNotOnboarded beats
                // the LTO and promo screens, while resolveBeforeOnboarding checks it after them.
                // Reordering changes which screen is shown.
                consentGiven -> STATE_PROMO_SCREEN_CONSENT
                ldTrackNotOnboarded -> STATE_LD_TRACK_NOT_ONBOARDED
                ltoOffer -> STATE_PROMO_SCREEN_ON_LTO
                promoEligible -> STATE_PROMO_SCREEN
                else -> STATE_ONBOARDING_SCREEN
            }

    /**
     * Resolve page to show when the premium screen goes before Onboarding.
     */
    private fun resolveBeforeOnboarding(
            readyToShow: Boolean,
            ltoOffer: Boolean,
            promoEligible: Boolean,
            consentGiven: Boolean,
            ldTrackNotOnboarded: Boolean
    ): Int =
            if (readyToShow) STATE_COLORING_SCREEN
            else when {
                // The LTO offer and the promo screen come before ldTrackNotOnboarded, so the
                // premium screen goes ahead of onboarding. With ltoOffer and ldTrackNotOnboarded
                // both true, the result is STATE_PROMO_SCREEN_ON_LTO (5), not 4.
                consentGiven -> STATE_PROMO_SCREEN_CONSENT
                // New Track obtained, show LTO Offer
                ltoOffer -> STATE_PROMO_SCREEN_ON_LTO
                promoEligible -> STATE_PROMO_SCREEN
                ldTrackNotOnboarded -> STATE_LD_TRACK_NOT_ONBOARDED

                else -> STATE_ONBOARDING_SCREEN
            }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Timber.e(e)
        }
    }

    /**
     * These raw values are passed to onPageSelected, so changing one changes what the router
     * receives. Values are not contiguous.
     */
    companion object {
        private const val STATE_ONBOARDING_SCREEN = 1
        private const val STATE_COLORING_SCREEN = 2
        private const val STATE_LD_TRACK_NOT_ONBOARDED = 4
        private const val STATE_PROMO_SCREEN_ON_LTO = 5
        private const val STATE_PROMO_SCREEN_CONSENT = 10
        private const val STATE_PROMO_SCREEN = 11
    }
}
