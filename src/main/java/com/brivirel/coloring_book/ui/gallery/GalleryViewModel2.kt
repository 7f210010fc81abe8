/*
 * Backs the gallery screen by turning login state, stored preferences and loaded categories into
 * LiveData for the view. The init block starts two streams that last for the whole view model: one
 * sets the warning badge's visibility and one drives the premium modal, and both ask
 * AccountKitStatus before showing anything. start() adds the category and what's-new streams to
 * compositeDisposable, and stop() clears only that container, so start and stop can alternate
 * while the init streams keep running. A lookup bitmap is decoded on creation and recycled in
 * onCleared().
 */
package com.brivirel.coloring_book.ui.gallery

import android.graphics.BitmapFactory
import android.util.Pair
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.accountkit.AccountKitStatus
import com.brivirel.coloring_book.consent.gate.DelegatingFlags
import com.brivirel.coloring_book.data.model.content.Category
import com.brivirel.coloring_book.filter.item.FilterCatalog
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.data.content.ContentLoader
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.ui.common.GalleryViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class GalleryViewModel2(
    userRepository: UserRepository,
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    contentRepository: ContentLoader,
    mandalaTapCounter: DelegatingFlags,
    unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : GalleryViewModel(
        prefsRepository,
        connectivity,
        contentRepository,
        mandalaTapCounter,
        unlockedRemoteFeaturesStatusProvider
    ) {

    /**
     * stop() posts null here, so observers must accept a null list as well as a list of filtered
     * category models.
     */
    private val _categories = MutableLiveData<List<GalleryCategoryModel>>()
    val categories: LiveData<List<GalleryCategoryModel>> = _categories

    private val _reloadTrigger = SingleLiveEvent<Void>()
    val reloadTrigger: LiveData<Void> = _reloadTrigger

    private val _badgeCount = MutableLiveData<Int>()
    val badgeCount: LiveData<Int> = _badgeCount

    /**
     * Holds View.VISIBLE or View.GONE rather than a boolean, so the view can apply the value
     * directly.
     */
    private val _warningBadgeVisible: MutableLiveData<Int> = MutableLiveData()
    val warningBadgeVisibility: LiveData<Int> = _warningBadgeVisible

    /**
     * Gets false as soon as the logged-in and need-to-show pair turns false; otherwise it gets the
     * result of the account status check.
     */
    private val _premiumBadge = SingleLiveEvent<Boolean>()
    val premiumBadge: LiveData<Boolean> = _premiumBadge

    /**
     * In both streams, combineLatest waits until every source has emitted once. A Maybe that
     * completes empty posts nothing, which leaves the previous badge or modal value in place.
     */
    init {
        // load the lookup bitmap; it is recycled in onCleared()
        FilterCatalog.lookupBitmap = BitmapFactory.decodeResource(ColoringBookComponent.getInstance().resources, R.drawable.lookup_amatorka)

        // show the warning badge if the user is logged in, relogin isn't done and the badge is needed
        viewModelDisposable.add(Flowable.combineLatest(
                userRepository.observeLoggedIn(),
                prefsRepository.isReLoginDone().asObservable().toFlowable(BackpressureStrategy.LATEST),
                prefsRepository.isNeedToShowWarningBadge().asObservable().toFlowable(BackpressureStrategy.LATEST),
                WarningBadgeCombiner
        )
                .flatMapMaybe(ReloginCheckMapper)
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<Boolean> { warningBadgeVisible -> _warningBadgeVisible.postValue(if (warningBadgeVisible) View.VISIBLE else View.GONE) },
                        FunctionConsumer<Throwable>(Timber::e)))

        // show the warning modal if the user is logged in and the warning is needed
        viewModelDisposable.add(Flowable.combineLatest(
                userRepository.observeLoggedIn(),
                prefsRepository.isNeedToShowWarning().asObservable().toFlowable(BackpressureStrategy.LATEST),
                LoggedInAndNeedToShowCombiner)
                .subscribeOn(Schedulers.io())
                // if the warning shouldn't be shown, hide the modal
                .doOnNext(Consumer<Boolean> { isLoginDone -> if (!isLoginDone) _premiumBadge.postValue(false) })
                .filter(TruthyFilter)
                .flatMapMaybe(ReloginMaybeMapper)
                .subscribe(FunctionConsumer<Boolean>(_premiumBadge::postValue),
                        FunctionConsumer<Throwable>(Timber::e)))
    }

    fun reload() {
        _reloadTrigger.call()
    }

    /**
     * The bitmap sits in a static FilterCatalog field, so it is recycled here and then set to
     * null, and no later reader gets a recycled bitmap.
     */
    override fun onCleared() {
        if (FilterCatalog.lookupBitmap != null) {
            FilterCatalog.lookupBitmap?.recycle()
        }
        FilterCatalog.lookupBitmap = null
        super.onCleared()
    }

    override fun start() {
        super.start()

        startContentUpdates()
        observeWhatsNew()
    }

    /**
     * Only subscriptions in compositeDisposable are disposed; the two badge streams held by
     * viewModelDisposable keep posting after stop.
     */
    override fun stop() {
        _categories.postValue(null)
        compositeDisposable.clear()
    }

    private fun resetWhatsNewBadge() {
        val reLoginLastApp = prefsRepository.whatsNewLastReadVersionCode.get()
        val reLoginLateApp = prefsRepository.whatsNewLastReadLaterVersionCode.get()

        // reset the whats new state if neither version code has reached 161
        if (reLoginLastApp < 161 && reLoginLateApp < 161) {
            // For example, stored codes 150 and 160 reset the state to 0, while 150 and 170 leave
            // it unchanged.
            prefsRepository.whatsNewState.set(0)
        }
    }

    private fun whatsNewStateFlow(): Flowable<Int> {
        // distinctUntilChanged drops repeated counter values, so categories are fetched again only
        // after an actual increment.
        return prefsRepository.contentUpdateCounter.asObservable()
                .distinctUntilChanged()
                .toFlowable(BackpressureStrategy.LATEST)
    }

    /**
     * Repeated equal premium values are dropped, so the latest category list is paired again only
     * when the premium state really changes.
     */
    private fun premiumStateFlow(): Flowable<Boolean> {
        return prefsRepository.isPremium().asObservable()
                .distinctUntilChanged()
                .toFlowable(BackpressureStrategy.LATEST)
    }

    // observe content updates:
    // -> categories model update
    // -> content update counter
    private fun startContentUpdates() {
        // observe category content updates
        val categoriesAndIsPremium = Flowable
                .combineLatest(
                        contentRepository.categoriesObservableOrEmpty,
                        premiumStateFlow(),
                        CategoryPremiumPairer
                )
                .doOnNext(Consumer<Pair<List<Category>, Boolean>> { prefsRepository.contentUpdateCounter.set(prefsRepository.contentUpdateCounter.get() + 1) })

        // Each emission of this flow also increments contentUpdateCounter. The second flow below
        // watches that counter, so one category or premium change ends in a second, freshly
        // fetched category list being posted.
        bindContentUpdates(categoriesAndIsPremium)

        // observe content updates on counter changes
        val whatsNewCategoriesAndIsPremium = whatsNewStateFlow()
                .flatMapMaybe { contentRepository.categoriesOrEmpty }
                .map { categories -> Pair<List<Category>, Boolean>(categories, prefsRepository.isPremium().get()) }

        // This flow reads premium synchronously at fetch time rather than from premiumStateFlow(),
        // and an empty Maybe from categoriesOrEmpty produces no post.
        bindContentUpdates(whatsNewCategoriesAndIsPremium)
    }

    private fun observeWhatsNew() {
        // WhatsNewStateSelector ignores the isAndroidWhatsNewShow value. That source only holds
        // back the first emission until it has emitted, and it posts the current whatsNewState
        // again each time it emits.
        compositeDisposable.add(
                Observable
                        .combineLatest(
                                prefsRepository.isAndroidWhatsNewShow().asObservable(),
                                prefsRepository.whatsNewState.asObservable(),
                                WhatsNewStateSelector
                        )
                        .subscribe(Consumer<Int> { integer -> _badgeCount.postValue(integer) }, WhatsNewErrorLogger)
        )

        // Runs after the subscription has been added, so the badge stream is already listening
        // when the state may be reset to 0.
        resetWhatsNewBadge()
    }

    private fun bindContentUpdates(categoriesFlow: Flowable<Pair<List<Category>, Boolean>>) {
        compositeDisposable.add(
                categoriesFlow
                        .flatMap { categoriesAndIsPremium ->
                            val categories = categoriesAndIsPremium.first
                            val isPremium = categoriesAndIsPremium.second
                            // Categories whose model has no image models are dropped. For example,
                            // three categories with one lacking images post a list of two.
                            val models = Flowable.fromIterable(categories)
                                    .map { category -> createCategoryModel(category, isPremium) }
                                    .filter(NonEmptyCategoryFilter)
                                    .toList()
                                    .toFlowable()
                            models
                        }
                        .subscribe(Consumer<List<GalleryCategoryModel>> { categories -> _categories.postValue(categories) }, CategoryLoadErrorLogger)
        )
    }

    private object WarningBadgeCombiner : Function3<Boolean, Boolean, Boolean, Boolean> {
        /**
         * Example: logged in, relogin not done and badge needed gives true; every other
         * combination gives false.
         */
        override fun apply(isLogged: Boolean, reloginDone: Boolean, isNeedToShowWarningBadge: Boolean): Boolean {
            return isLogged && !reloginDone && isNeedToShowWarningBadge
        }
    }

    private object LoggedInAndNeedToShowCombiner : BiFunction<Boolean, Boolean, Boolean> {
        override fun apply(isLoggedIn: Boolean, needToShow: Boolean): Boolean {
            return isLoggedIn && needToShow
        }
    }

    /**
     * Lets only true through, so the account status check runs only when the modal may be shown.
     */
    private object TruthyFilter : Predicate<Boolean> {
        override fun test(booleanWrapper: Boolean): Boolean {
            return booleanWrapper
        }
    }

    /**
     * Uses android.util.Pair, whose first and second fields bindContentUpdates reads.
     */
    private object CategoryPremiumPairer : BiFunction<List<Category>, Boolean, Pair<List<Category>, Boolean>> {
        override fun apply(categories: List<Category>, isPremium: Boolean): Pair<List<Category>, Boolean> {
            return Pair(categories, isPremium)
        }
    }

    private object NonEmptyCategoryFilter : Predicate<GalleryCategoryModel> {
        override fun test(categoryViewModel: GalleryCategoryModel): Boolean {
            return !categoryViewModel.imageModels.isEmpty()
        }
    }

    /**
     * Category load errors are logged at warning level, whereas what's-new errors use error level.
     */
    private object CategoryLoadErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Timber.w(throwable)
        }
    }

    private object WhatsNewStateSelector : BiFunction<Boolean, Int, Int> {
        override fun apply(ignored: Boolean, whatsNewState: Int): Int {
            return whatsNewState
        }
    }

    private object WhatsNewErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    private object ReloginCheckMapper : Function<Boolean, Maybe<Boolean>> {
        override fun apply(isLoginDone: Boolean): Maybe<Boolean> {
            // A false input short-circuits to Maybe.just(false) without creating an
            // AccountKitStatus, so the badge is hidden; only true triggers the account status
            // query.
            return if (isLoginDone) {
                // check the account status if the user is logged in
                AccountKitStatus().isLoggedIn()
            } else {
                Maybe.just(false)
            }
        }
    }

    private object ReloginMaybeMapper : Function<Boolean, Maybe<Boolean>> {
        /**
         * The input is always true here because TruthyFilter runs first, so its value is not read.
         */
        override fun apply(ignored: Boolean): Maybe<Boolean> {
            // check the account status if the user is logged in
            return AccountKitStatus().isLoggedIn()
        }
    }
}
