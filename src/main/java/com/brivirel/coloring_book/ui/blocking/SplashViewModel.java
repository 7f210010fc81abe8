/*
 * Runs the splash screen. startLoading waits for expansion content and turns download progress
 * into a percentage and a rotating hint-text index. It then loads a Lottie animation. Once
 * readySubject holds true and the stored track id is non-empty, it posts loading=false so the
 * screen can move on. observeDownload feeds readySubject and the loading flag from the same
 * content check. stop calls into the composite disposable and stops the SplashSession that
 * startLoading started.
 */
package com.brivirel.coloring_book.ui.blocking;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.os.Build;
import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.brivirel.coloring_book.expansion_loader.ExpansionLoader;
import com.brivirel.coloring_book.expansion_loader.ProgressState;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.LottieLoader;
import com.brivirel.coloring_book.utils.StartupOperations;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import kotlin.math.MathKt;
import timber.log.Timber;
import io.reactivex.Maybe;

public final class SplashViewModel extends BaseViewModel {

    public static final Companion Companion = new Companion();

    private final PrefsRepository prefsRepository;
    private final StartupOperations startupOperations;
    private final LottieLoader lottieLoader;
    private final SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();
    private final MutableLiveData<Integer> progressValue = new MutableLiveData<>();
    private final MutableLiveData<Throwable> error = new MutableLiveData<>();
    private final MutableLiveData<Integer> textIndex = new MutableLiveData<>();
    /**
     * Starts at false so the combineLatest in onCompositionLoaded can pair it with the track id at
     * once. Only a true value lets loading end.
     */
    private final BehaviorSubject<Boolean> readySubject = BehaviorSubject.createDefault(false);
    private final SingleLiveEvent<LottieComposition> composition = new SingleLiveEvent<>();
    /**
     * Maps overall progress to the index of one of the four hint strings. updateProgress ignores a
     * result of -1 and keeps the current index.
     */
    private final TextRotator textRotator = new TextRotator(new Integer[]{
            R.string.expansion_loader_text_1, R.string.expansion_loader_text_2,
            R.string.expansion_loader_text_3, R.string.expansion_loader_text_4},
            100);
    public SplashViewModel(PrefsRepository prefsRepository,
            StartupOperations startupOperations, LottieLoader lottieLoader) {
        super();
        this.prefsRepository = prefsRepository;
        this.startupOperations = startupOperations;
        this.lottieLoader = lottieLoader;
    }

    /**
     * When the flag is true, this emits a single ProgressState that is already at MAX_PROGRESS, so
     * the UI jumps to the end. Otherwise it follows live ExpansionLoader progress.
     */
    private Flowable<ProgressState> createProgressFlowable(boolean hasNoTrackId) {
        return hasNoTrackId ? Flowable.just(new ProgressState(
                true, ExpansionLoader.MAX_PROGRESS)) : ExpansionLoader.Companion.observeProgress();
    }

    /**
     * The time observable emits startTime once, so combineLatest passes on each composition from
     * loadAnimation and drops the time. The error branch reaches startLoading's error handler,
     * which calls onCompositionLoaded(null).
     */
    private Observable<LottieComposition> createCompositionObservable(boolean canUseAnimation, long startTime) {
        if (canUseAnimation) {
            return Observable.combineLatest(createTimeObservable(startTime), loadAnimation(),
                    (time, composition) -> composition);
        } else {
            return Observable.error(new NullPointerException());
        }
    }

    /**
     * startLoading calls this as updateProgress(p, 0, 0), so only the 0.9 weight counts. For
     * example, p=50 gives 45, and p=7 gives 6.3, which rounds to 6.
     */
    private void updateProgress(int preInitProgress, int preLaunchProgress, int postLaunchProgress) {
        // Weighted total of the three loading stages.
        int progress = MathKt.roundToInt(preInitProgress * 0.9F
                + preLaunchProgress * 0.05F
                + postLaunchProgress * 0.05F);
        // Uses postValue because this runs inside the Rx chain and may be off the main thread.
        progressValue.postValue(progress);
        int index = textRotator.textForProgress(progress);
        if (index != -1) {
            textIndex.postValue(index);
        }
        Timber.tag("Splash").a("Download Progress: %d", progress);
    }

    private void onCompositionLoaded(LottieComposition composition) {
        this.composition.postValue(composition);
        // A composition lasting 1200 ms gives 1200*2+500 = 2900. A null composition gives 0. The
        // value is only logged.
        final long estimatedAnimationTime =
                composition != null ? (long) (composition.getDuration() * 2 + 500L) : 0L;
        Timber.tag("Splash").a("Calculated animation duration %d", estimatedAnimationTime);
        // Passes only when ready is true and the track id is non-empty. Each later track-id
        // emission that still meets this posts loading=false again. A failure in either source
        // goes to error.
        Disposable disposable = Observable.combineLatest(
                readySubject,
                getTrackIdObservable(),
                (ready, trackId) -> ready && !TextUtils.isEmpty(trackId)).filter(ready -> ready).subscribe(
                        ready -> loading.postValue(false), error::postValue);
        getCompositeDisposable().b(disposable);
    }

    private Observable<Long> createTimeObservable(long startTime) {
        return Observable.just(startTime);
    }

    /**
     * Returns true when the flag passed in is false or no track id is stored, and the SDK level is
     * above 19.
     */
    private boolean canUseAnimation(boolean hasNoTrackId) {
        return (!hasNoTrackId || hasNoTrackId()) && Build.VERSION.SDK_INT > 19;
    }

    private Observable<LottieComposition> loadAnimation() {
        return lottieLoader.fromRawRes(R.raw.splash_animation)
                .subscribeOn(Schedulers.io());
    }

    private Observable<String> getTrackIdObservable() {
        return prefsRepository.ldTrackId().asObservable();
    }

    private boolean hasNoTrackId() {
        return TextUtils.isEmpty(prefsRepository.ldTrackId().get());
    }

    public final MutableLiveData<Throwable> getError() {
        return error;
    }

    /**
     * observeDownload runs before the progress chain subscribes, so readySubject may already hold
     * true by the time onCompositionLoaded combines it.
     */
    public final void startLoading(long startTime) {
        super.start();
        Maybe<Boolean> source = ExpansionLoader.Companion.observeContent();
        observeDownload();
        Disposable disposable = source.f(this::createProgressFlowable).g()
                .flatMap(progress -> {
                    updateProgress(progress.getProgress(), 0, 0);
                    // Each progress emission starts its own composition load, so
                    // onCompositionLoaded can run more than once. Any failure still ends in
                    // onCompositionLoaded(null), so loading can finish without an animation.
                    return createCompositionObservable(canUseAnimation(progress.hasReadyContent()), startTime);
                })
                .subscribe(this::onCompositionLoaded, throwable -> onCompositionLoaded(null));
        getCompositeDisposable().b(disposable);
        SplashSession.getInstance().start();
    }

    public final SingleLiveEvent<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<Integer> getTextIndex() {
        return textIndex;
    }

    public final MutableLiveData<Integer> getProgressValue() {
        return progressValue;
    }

    /**
     * The handlers post loading = !available, push the flag into readySubject, and send failures
     * to error. An empty completion pushes true, so the splash also counts as ready when the Maybe
     * completes without a value.
     */
    public final void observeDownload() {
        Disposable disposable = ExpansionLoader.Companion.observeContent()
                .d(available -> loading.postValue(!available))
                .a(startupOperations.scheduler()).a(
                        readySubject::onNext,
                        error::postValue,
                        () -> readySubject.onNext(true));
        getCompositeDisposable().b(disposable);
    }

    public final LiveData<LottieComposition> getComposition() {
        return composition;
    }

    @Override
    public void stop() {
        getCompositeDisposable().a();
        SplashSession.getInstance().stop();
    }

    /**
     * Has only a private constructor and no members. The static Companion field is its one
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
