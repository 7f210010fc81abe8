/*
 * Holds the state behind the share image screen and exposes it as LiveData. Share data models come
 * in through setShareDataModel, and start turns each one into a ShareArtworkModel by loading its
 * image. start also combines the premium flag, the watermark-hidden preference and the screen's
 * watermark-enabled flag into watermark visibility. removeWatermark either hides the watermark
 * through preferences or fires a one-shot unlock event, and it posts the premium state as
 * shareAllowed.
 */
package com.brivirel.coloring_book.ui.share_image;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.ui.share_filters.ShareDataModel;
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import timber.log.Timber;

public class ShareImageViewModel extends AdsAwareViewModel {

    private final MutableLiveData<ShareArtworkModel> artwork = new MutableLiveData<>();
    private final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> watermarkVisible = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> unlockEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> shareAllowed = new SingleLiveEvent<>();


    private final ImageRepository imageRepository;
    private final AppPreferences preferences;
    private final UnlockedRemoteFeaturesStatusProvider unlockStatusProvider;
    /**
     * A BehaviorSubject replays its latest model, so a model set before start is still loaded once
     * start subscribes.
     */
    private final BehaviorSubject<ShareDataModel> modelSubject = BehaviorSubject.create();
    /**
     * Defaults to false, so the watermark stays hidden until readArguments or
     * updateWatermarkEnabled pushes true.
     */
    private final BehaviorSubject<Boolean> watermarkSubject = BehaviorSubject.createDefault(false);

    public ShareImageViewModel(AppPreferences appPreferences,
                               ImageRepository imageRepository,
                               UnlockedRemoteFeaturesStatusProvider unlockStatusProvider) {
        this.preferences = appPreferences;
        this.imageRepository = imageRepository;
        this.unlockStatusProvider = unlockStatusProvider;
    }

    LiveData<Void> getUnlockEvent() {
        return unlockEvent;
    }

    void removeWatermark() {
        final boolean isPremium = preferences.isPremium().get();
        // shareAllowed carries only the premium flag, even when the remote watermark-free unlock
        // allows removal below.
        shareAllowed.setValue(isPremium);
        // Setting the hidden preference makes the combined stream in start post false to
        // watermarkVisible. Users who are not premium and have no remote unlock get the unlock
        // event instead.
        if (preferences.isPremium().get() || unlockStatusProvider.watermarkFree()) {
            preferences.isWatermarkHidden().set(true);
        } else {
            unlockEvent.setValue(null);
        }
    }

    LiveData<Boolean> getProgressVisible() {
        return progressVisible;
    }

    LiveData<Boolean> getShareAllowed() {
        return shareAllowed;
    }

    LiveData<Boolean> getWatermarkVisible() {
        return watermarkVisible;
    }

    @Override
    protected void start() {
        super.start();
        // A newer model cancels the image load of an older one, so only the newest artwork is
        // posted. Each model that gets through becomes a new ShareArtworkModel posted to artwork.
        getCompositeDisposable().add(modelSubject
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap((ShareDataModel model) ->
                        imageRepository.getImage(model.getImageId())
                                .map(image -> new ShareArtworkModel(image, model))
                                .toFlowable())
                .subscribe(artwork::postValue, Timber::e));

        Observable<Boolean> premiumFlow = preferences.isPremium().asObservable();
        Observable<Boolean> watermarkHiddenFlow = preferences.isWatermarkHidden().asObservable();

        // combineLatest emits once all three sources have a value, and watermarkSubject always has
        // one from its default. Example: not premium, not hidden and enabled gives true; premium,
        // hidden or disabled gives false. postValue can be called from any thread.
        getCompositeDisposable().add(Observable.combineLatest(premiumFlow, watermarkHiddenFlow, watermarkSubject, (isPremium, watermarkHidden, watermarkEnabled) ->
                !isPremium && !watermarkHidden && watermarkEnabled).subscribe(watermarkVisible::postValue));
    }

    public void setShareDataModel(ShareDataModel model) {
        // RxJava 2 subjects reject null with a NullPointerException, so null models are dropped
        // here.
        if (model==null)return;
        modelSubject.onNext(model);
    }

    LiveData<ShareArtworkModel> getArtwork() {
        return artwork;
    }

    void readArguments(Bundle bundle) {
        if (bundle == null) return;
        // A bundle without this key yields false, which hides the watermark.
        updateWatermarkEnabled(bundle.getBoolean("ARG_WATERMARK_ENABLED"));
    }

    void updateWatermarkEnabled(boolean value) {
        watermarkSubject.onNext(value);
    }
}
