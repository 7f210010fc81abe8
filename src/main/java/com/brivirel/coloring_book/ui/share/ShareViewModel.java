/*
 * Drives the share screen: it loads the image named in the launch intent, hands it to a
 * ShareImageProcessor and posts each processed bitmap to the UI. Inputs arrive through
 * BehaviorSubjects for the image id, the width progress and the filter, and start subscribes the
 * chains that read them, so an id given by handleIntent before start is still picked up. A
 * one-second timer, restarted on start and on each filter change, turns the processing flag on
 * only if no bitmap arrives within that second. Button handlers read the watermark and delete-icon
 * preferences to choose between closing and changing the saved state.
 */
package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.brivirel.coloring_book.analytics.ShareEvents;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.effects.image.filter.Filter;
import com.brivirel.coloring_book.effects.image.filter.Filters;
import com.brivirel.coloring_book.image.BitmapCache;
import com.brivirel.coloring_book.storage.PageStorage;
import com.brivirel.coloring_book.cache.BitmapLoader;
import com.brivirel.coloring_book.image.loader.CachingImageLoader;
import com.brivirel.coloring_book.image.loader.FileLoader;
import com.brivirel.coloring_book.image.loader.ImageLoader;
import com.brivirel.coloring_book.image.loader.ProcessingImageLoader;
import com.brivirel.coloring_book.image.loader.cache.MemoryCache;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.LiveEvent;

import java.util.concurrent.TimeUnit;

class ShareViewModel extends BaseSessionViewModel {

    private final LiveEvent<Void> shareEvent = new LiveEvent<>();

    private final LiveEvent<Void> closeEvent = new LiveEvent<>();

    // Saved event

    private final LiveEvent<Boolean> savedEvent = new LiveEvent<>();

    private final MutableLiveData<Bitmap> bitmap = new MutableLiveData<>();

    /**
     * Filled by share with the image id and its processed bitmap.
     */
    private final MutableLiveData<Pair<String, Bitmap>> bitmapWithName = new MutableLiveData<>();

    /**
     * Exposed as getProgressVisible; true once the timer fires, false after each shown bitmap.
     */
    private final MutableLiveData<Boolean> processing = new MutableLiveData<>();
    private io.reactivex.disposables.Disposable timerDisposable;

    /**
     * Starts as an empty string, which the start chain filters out, so nothing loads until a real
     * id is pushed.
     */
    private final io.reactivex.subjects.BehaviorSubject<String> imageIdSubject = io.reactivex.subjects.BehaviorSubject.createDefault("");

    /**
     * Starts at 0, which observePositiveProgress drops, so nothing is processed until a width
     * above zero is set, e.g. 0 is ignored and 50 is processed.
     */
    private final io.reactivex.subjects.BehaviorSubject<Integer> progressSubject = io.reactivex.subjects.BehaviorSubject.createDefault(0);

    /**
     * Read by logShare; holds the last non-null filter given to setFilters, or Filters.none()
     * before any.
     */
    private final io.reactivex.subjects.BehaviorSubject<Filter> filterSubject = io.reactivex.subjects.BehaviorSubject.createDefault(Filters.none());

    private final ImageRepository imageRepository;

    private final ShareImageProcessor processor;

    ShareViewModel(AppPreferences prefsRepository,
            NetworkConnectivity analytics,
            ImageRepository imageRepository,
            ImageLoader imageLoader,
            BitmapCache bitmapCache,
            PageStorage imageStore,
            FileLoader fileLoader,
            MemoryCache memoryCache,
            BitmapLoader bitmapLoader) {

        super(prefsRepository, analytics);
        this.imageRepository = imageRepository;

        // The caching loader is wrapped by the processing loader, and the processor reaches images
        // only through that wrapper and the bitmap loader.
        CachingImageLoader cachingLoader = new CachingImageLoader(imageLoader, bitmapCache, imageStore, fileLoader, bitmapLoader);
        ProcessingImageLoader processingLoader = new ProcessingImageLoader(imageLoader, cachingLoader, bitmapCache, memoryCache);

        processor = new ShareImageProcessor(bitmapLoader, processingLoader);
    }

    LiveData<Void> getShareEvent() {
        return shareEvent;
    }

    void setVignette(float value) {
        processor.setVignette(value);
    }

    void setImageWidth(int progress) {
        progressSubject.onNext(progress);
    }

    void handleIntent(Intent intent) {
        // A missing intent is ignored; an intent with no id or an empty one fires shareEvent
        // instead of loading anything.
        if (intent == null) {
            return;
        }
        String imageId = intent.getStringExtra("imageId");

        if (TextUtils.isEmpty(imageId)) {
            shareEvent.postValue(null);
            return;
        }

        imageIdSubject.onNext(imageId);
    }

    void setBitmap(final Bitmap bitmap) {
        showBitmap(bitmap);
    }

    void setFilters(Filter oldFilter, Filter filter) {
        // Restarting first makes the processing flag wait a fresh second from this change.
        restartTimer();

        if (filter != null) {
            filterSubject.onNext(filter);
        }

        processor.setFilter(oldFilter == null ? Filters.none() : oldFilter);
    }

    void share(String imageId) {
        // Each call subscribes anew and posts the id together with the resulting bitmap to
        // bitmapWithName; the subscription is kept in the composite disposable.
        getCompositeDisposable().add(processor.getProcessedBitmap()
                .subscribe(result -> onImageReady(imageId, result)));
    }

    @Override
    protected void start() {
        super.start();

        restartTimer();

        // Ids are looked up in the repository on the work scheduler, and the resulting image is
        // handed to the processor on an io thread.
        getCompositeDisposable().add(imageIdSubject
                .filter(ShareViewModel::isNotEmpty)
                .observeOn(Colorizer.WORK_SCHEDULER)
                .flatMap(this::loadImageSource)
                .subscribeOn(Colorizer.WORK_SCHEDULER)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(processor::setImage));

        // Each positive width is processed on an io thread, and a process call that completes
        // empty shows nothing. An error is printed and, as in any Rx chain, ends this
        // subscription.
        getCompositeDisposable().add(observePositiveProgress()
                .flatMapMaybe(processor::process)
                .subscribe(this::showBitmap, Throwable::printStackTrace));

        // Each value of the delete-icon preference is posted negated as the saved event.
        getCompositeDisposable().add(prefsRepository.deleteIconHidden().asObservable()
                .subscribe(this::onToggleChanged));
    }

    private io.reactivex.Observable<Integer> observePositiveProgress() {
        return progressSubject
                .filter(ShareViewModel::isPositive)
                .observeOn(io.reactivex.schedulers.Schedulers.io());
    }

    LiveData<Void> getCloseEvent() {
        return closeEvent;
    }

    private io.reactivex.ObservableSource<com.brivirel.coloring_book.data.model.content.Image> loadImageSource(String imageId) throws Exception {
        return imageRepository.getImage(imageId)
                .toObservable();
    }

    LiveData<Bitmap> getBitmap() {
        return bitmap;
    }

    LiveData<Boolean> getSavedEvent() {
        return savedEvent;
    }

    LiveData<Pair<String, Bitmap>> getBitmapWithName() {
        return bitmapWithName;
    }

    LiveData<Boolean> getProgressVisible() {
        return processing;
    }

    void onBackPressed() {
        // Closes only while neither the watermark nor the delete icon has been hidden.
        if (!prefsRepository.isWatermarkHidden().get() && !prefsRepository.deleteIconHidden().get()) {
            closeEvent.postValue(null);
        }
    }

    void onShareClicked() {
        // With the watermark hidden, setting the delete-icon preference to true makes the start
        // subscription post false to savedEvent; otherwise the screen closes.
        if (prefsRepository.isWatermarkHidden().get()) {
            prefsRepository.deleteIconHidden().set(Boolean.TRUE);
        } else {
            closeEvent.postValue(null);
        }
    }

    /**
     * The share returned: it is logged with the filter and vignette used.
     */
    void onDeleteClicked() {
        logShare();
    }

    void logShare() {
        // Needs an image already set on the processor. Vignette counts as used for any value above
        // 0, e.g. 0.3 logs "YES" and 0 logs "NO".
        logShareEvent(processor.getImage().getId(), filterSubject.getValue().getName(), processor.getVignette() > 0f);
    }

    private void logShareEvent(String imageId, String filter, boolean vignette) {
        String checkmark = vignette ? "YES" : "NO";
        ShareEvents.trackVignette(checkmark, filter);
        ShareEvents.trackShare(imageId, filter, checkmark);
    }

    /**
     * Synchronized with cancelTimer because callers restart the timer while showBitmap cancels it
     * from an io thread.
     */
    private synchronized void restartTimer() {
        cancelTimer();
        timerDisposable = io.reactivex.Observable.timer(1, TimeUnit.SECONDS).subscribe(this::onTimerTick);
    }

    private synchronized void cancelTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    private void onImageReady(String id, Bitmap source) {
        bitmapWithName.postValue(new Pair<>(id, source));
    }

    private void showBitmap(Bitmap bitmap) {
        // postValue is used because this runs on background threads; cancelling before the tick
        // keeps the processing flag from showing at all for results that arrive within a second.
        this.bitmap.postValue(bitmap);

        cancelTimer();
        processing.postValue(false);
    }

    // Called from Rx

    private static boolean isNotEmpty(String imageId) throws Exception {
        return !TextUtils.isEmpty(imageId);
    }

    private void onTimerTick(Long aLong) throws Exception {
        processing.postValue(true);
    }

    private static boolean isPositive(Integer progress) throws Exception {
        return progress > 0;
    }

    private void onToggleChanged(Boolean hwToggleOn) throws Exception {
        savedEvent.postValue(!hwToggleOn);
    }
}
