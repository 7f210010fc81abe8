/*
 * Runs the splash screen. It checks the expansion files, turns download and unzip progress into
 * one percentage, runs app start-up tasks, and loads an optional Lottie animation in parallel.
 * startSplash starts everything and calls observeLoadingState itself; stop clears every
 * subscription in compositeDisposable and lifts the blocking state that startSplash set. The
 * loading chain signals its end through splashReadySubject, and a separate combination built in
 * onCompositionLoaded turns that signal plus a non-empty LD track id into a true on
 * loadingLiveData. That combination exists only once the animation path has ended, by success or
 * error.
 */
package com.brivirel.coloring_book.ui.blocking

import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.LottieComposition
import com.brivirel.coloring_book.download.ExpansionManager
import com.brivirel.coloring_book.download.ProgressStatus
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.utils.AppInitializer
import com.brivirel.coloring_book.utils.LottieCompositionLoader
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class SplashViewModel(
        private val prefsRepository: AppPreferences,
        private val startupOperations: AppInitializer,
        private val lottieLoader: LottieCompositionLoader
) : AdsAwareViewModel() {
    val loadingLiveData = SingleLiveEvent<Boolean>()
    val progressLiveData = MutableLiveData<Int>()
    val errorLiveData = MutableLiveData<Throwable>()
    val textIndexLiveData = MutableLiveData<Int>()

    /**
     * Starts as false and becomes true only when the loading chain completes. Because it is a
     * BehaviorSubject, the later combineLatest still sees that value even if loading finished
     * before the animation path did.
     */
    private val splashReadySubject = BehaviorSubject.createDefault(false)
    private val _compositionLiveData = SingleLiveEvent<LottieComposition>()
    val compositionLiveData: LiveData<LottieComposition>
        get() = _compositionLiveData
    /**
     * Set up with four loader texts. The result of nextStringRes is published only when it is not
     * -1.
     */
    private val loadingTextSelector = RandomStringPicker(arrayOf(R.string.expansion_loader_text_1,
            R.string.expansion_loader_text_2,
            R.string.expansion_loader_text_3,
            R.string.expansion_loader_text_4), LOADING_TEXT_SWITCH_STEP)

    fun observeLoadingState() {
        // Both the download progress stream and the start-up completable must finish before
        // completion is reached. An error anywhere in the chain goes to errorLiveData and leaves
        // splashReadySubject false.
        val disposable = ExpansionManager.isExpansionValid()
                .flatMapPublisher { progressFlow(it) }
                .concatWith(startupOperations.createInitCompletable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            // Indexing counts as 0 while streaming, so the bar can reach at most
                            // 95 before the completion action sets it to 100.
                            updateProgress(it.downloadProgress, it.unzipProgress, 0)
                        },
                        Consumer<Throwable> {
                            Timber.e(it)
                            errorLiveData.value = it
                        },
                        Action { updateProgress(100, 100, 100); splashReadySubject.onNext(true) }
                )
        compositeDisposable.add(disposable)
    }

    public override fun stop() {
        compositeDisposable.clear()
        BlockingState.getInstance().unblock()
    }

    /**
     * durationInTicks is used as milliseconds for the minimum wait before the animation is
     * delivered. The expansion check is queried again in observeLoadingState, separately from the
     * single created here.
     */
    fun startSplash(durationInTicks: Long) {
        super.start()
        val isExpansionValidSingle = ExpansionManager.isExpansionValid()
        observeLoadingState()
        val commonDisposable =  isExpansionValidSingle
                .map { shouldShowAnimation(it) }
                .toObservable()
                .flatMap { showAnimation -> createCompositionObservable(showAnimation, durationInTicks) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {  onCompositionLoaded(it) },
	                    Consumer { onCompositionLoaded(null) } )
        compositeDisposable.add(commonDisposable)
        // Blocking is set only after both subscriptions are registered, and stop undoes it.
        BlockingState.getInstance().block()
    }

    private fun updateProgress(downloadProgress: Int, unzipProgress: Int, indexingProgress: Int) {
        // Weights are 90/5/5. For example, download 50 with unzip 0 gives 45, and download 100
        // with unzip 100 gives 95.
        val progress = (0.90f * downloadProgress + .05f * unzipProgress + .05f * indexingProgress)
                .roundToInt()
        progressLiveData.value = progress
        val stringRes = loadingTextSelector.nextStringRes(progress)
        if(stringRes != -1) {
            textIndexLiveData.value = stringRes
        }
        Timber.tag("Splash").d("Download Progress: %d", progress)
    }

    private fun onCompositionLoaded(loadedComposition: LottieComposition?) {
        _compositionLiveData.value = loadedComposition
        // A composition lasting 1000 ms gives 1000*2+500 = 2500, and no composition gives 0.
        val durationInTicks = if(loadedComposition != null)
            (loadedComposition.duration * 2 + GLOBAL_MINIMUM_SPLASH_DURATION).toLong()
        else
            0L

        Timber.tag("Splash").d("Calculated animation duration %d", durationInTicks)

        // Emits only after both sources have emitted. The validator gives true only for ready plus
        // a non-empty track id, the filter drops every false, and an error posts null instead.
        val disposable = Observable.combineLatest(splashReadySubject, loadLdTrackId(), TrackIdValidator)
		        .filter(UpdatedFilter)
		        .observeOn(AndroidSchedulers.mainThread())
		        .subscribe(Consumer{ loadingLiveData.value = it },
                        Consumer<Throwable> { loadingLiveData.value = null })

        compositeDisposable.add(disposable)
    }

    /**
     * When the expansion is already valid, one fixed status replaces the download manager's
     * progress stream.
     */
    private fun progressFlow(isExpansionAvailable: Boolean): Flowable<ProgressStatus> {
        return if (isExpansionAvailable) {
            Flowable.just(ProgressStatus(true, 100))
        } else {
            ExpansionManager.progressFlow()
        }
    }

    /**
     * The no-animation path deliberately errors, so the subscriber's error consumer calls
     * onCompositionLoaded(null) and both paths reach the same continuation.
     */
    private fun createCompositionObservable(showAnimation: Boolean, durationInTicks: Long): Observable<LottieComposition> {
        return if (showAnimation) {
            // The timer emits once, so the composition is delivered only after both the load and
            // the minimum delay have finished.
            Observable.combineLatest(createTimerObservable(durationInTicks), loadSplashAnimation(), CompositionSelector)
        } else {
            Observable.error(NullPointerException())
        }
    }

    private fun createTimerObservable(durationInTicks: Long): Observable<Long> {
        return Observable.timer(durationInTicks, TimeUnit.MILLISECONDS)
    }

    /**
     * The animation resource is loaded on the IO scheduler, away from the main thread.
     */
    private fun loadSplashAnimation(): Observable<LottieComposition> =
        lottieLoader.loadLottieComposition(R.raw.splash_animation)
                .subscribeOn(Schedulers.io())

    /**
     * Current and later stored track id values, used by the readiness combination.
     */
    private fun loadLdTrackId(): Observable<String> =
        prefsRepository.subsLdTrackId.asObservable()

    private fun isTrackIdEmpty(): Boolean = TextUtils.isEmpty(prefsRepository.subsLdTrackId.get())

    /**
     * The animation is shown on API 20+ when the expansion is not valid or no LD track id is stored.
     */
    private fun shouldShowAnimation(isExpansionValid: Boolean): Boolean =
            (!isExpansionValid || isTrackIdEmpty()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT

    /**
     * Readiness counts only when loading is finished and a track id is present.
     */
    private object TrackIdValidator : BiFunction<Boolean, String, Boolean> {
        fun isValidPair(splashReady: Boolean, trackId: String): Boolean =
            splashReady && !TextUtils.isEmpty(trackId)

        override fun apply(splashReady: Boolean, trackId: String): Boolean = isValidPair(splashReady, trackId)
    }

    /**
     * Lets only true through, so loadingLiveData never receives false from this path.
     */
    private object UpdatedFilter : Predicate<Boolean> {
        fun identity(updated: Boolean): Boolean = updated

        override fun test(t: Boolean): Boolean = identity(t)
    }

    /**
     * Waits for the timer to fire and then passes on only the composition, discarding the timer
     * value.
     */
    private object CompositionSelector : BiFunction<Long, LottieComposition, LottieComposition> {
        fun selectComposition(time: Long, composition: LottieComposition): LottieComposition = composition

        override fun apply(time: Long, composition: LottieComposition): LottieComposition = selectComposition(time, composition)
    }

    companion object {
        /**
         * Added once to twice the composition length when the logged duration is calculated.
         */
        private const val GLOBAL_MINIMUM_SPLASH_DURATION: Long = 500L
        private const val LOADING_TEXT_SWITCH_STEP = 100
    }
}
