/*
 * Publishes a shared artwork after checking whether the user may publish. publish asks
 * FeatureUnlocker whether "publish" is unlocked, and publishIfAllowed then either fires the
 * paywall event or starts publishImage. publishImage loads the stored image, uploads it through
 * uploadImage and ends in finishPublish. finishPublish updates the free-publish counter, the last
 * publish time, the coin bank and analytics, then fires the success event. start keeps errorCodes
 * filled with the number of publishes left.
 */
package com.brivirel.coloring_book.ui.share_creativity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivirel.coloring_book.ads.counters.AdCounter;
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.events.AnalyticsEvent;
import com.brivirel.coloring_book.coins.bank.CoinsBank;
import com.brivirel.coloring_book.data.api.NetworkException;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.domain.repository.images.ImageRepository;
import com.brivirel.coloring_book.domain.repository.media.ArtworkRepository;
import com.brivirel.coloring_book.files.ImageFiles;
import com.brivirel.coloring_book.imaging.ImageFileOperations;
import com.brivirel.coloring_book.imaging.PerformanceChecker;
import com.brivirel.coloring_book.imaging.RewardManager;
import com.brivirel.coloring_book.imaging.sharing.SharingRequests;
import com.brivirel.coloring_book.network.connectivity.Connectivity;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.ui.share_enchantments.ShareDataModel;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;
import com.brivirel.mandala.coloring.book.R;

import d.b.m;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public final class PublishViewModel extends BaseSessionViewModel {

    private final ImageRepository imagesRepository;
    private final ArtworkRepository mediaRepository;

    private final ImageFiles imageFiles;
    private final ImageFileOperations imageFileOperations;

    private final ShareRenderer publishHelper;
    private final RewardManager imageChecker;
    private final AdCounter publishCounter;
    private final CoinsBank coinsBank;

    private final MutableLiveData<Integer> errorCodes = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();

    private final SingleLiveEvent<Integer> errorMessage = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> paywallEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> successEvent = new SingleLiveEvent<>();

    public PublishViewModel(PrefsRepository prefsRepository, Connectivity connectivity,
            ImageRepository imagesRepository,
            ArtworkRepository mediaRepository,
            ImageFiles imageFiles,
            ImageFileOperations imageFileOperations,
            PerformanceChecker performanceChecker,
            RewardManager imageChecker,
            AdCounter publishCounter,
            CoinsBank coinsBank) {
        super(prefsRepository, connectivity);

        this.imagesRepository = imagesRepository;
        this.mediaRepository = mediaRepository;

        this.imageFiles = imageFiles;
        this.imageFileOperations = imageFileOperations;

        this.publishHelper = new ShareRenderer(performanceChecker);
        this.imageChecker = imageChecker;
        this.publishCounter = publishCounter;
        this.coinsBank = coinsBank;
    }

    public LiveData<Integer> getErrorCodes() {
        return errorCodes;
    }

    /**
     * The parent id is used when present, otherwise the image's own id; for example parentId ""
     * and id "x" give "x". If a source file exists for that id, the source is uploaded first, and
     * the jpg follows with the returned remote id and the free flag set to true. Otherwise only
     * the jpg is uploaded under the local id, and its free flag comes from
     * imageChecker.isFreeImage.
     */
    @NonNull
    private m<Integer> uploadImage(Image image, File jpg) {
        String imageId = TextUtils.isEmpty(image.getParentId()) ?
                image.getId() : image.getParentId();
        String source = sourceFromIndex(image.getImageType());

        File pysFile = resolveImageFile(imageId, source);
        boolean freeUser = (pysFile != null && pysFile.exists()) || imageChecker.isFreeImage(imageId);
        return pysFile != null && pysFile.exists() ?
                mediaRepository.uploadImageSource(pysFile, source)
                        .a(remoteId -> mediaRepository.uploadImage(jpg, remoteId, source, true))
                : mediaRepository.uploadImage(jpg, imageId, source, freeUser);

    }

    /**
     * Only imported and mandala images can have a source file. For "brivirel" this returns null, so
     * uploadImage takes the jpg-only path.
     */
    @Nullable
    private File resolveImageFile(String imageId, String source) {
        if ("imported".equals(source)) {
            return imageFiles.getImportedSourceFile(imageId);
        } else if ("mandala".equals(source)) {
            return imageFiles.getMandalaSourceFile(imageId);
        }
        return null;
    }

    @NonNull
    private String sourceFromIndex(int source) {
        // Type 1 maps to imported and 2 to mandala. 0 and any unknown value fall back to "brivirel".
        switch (source) {
            case 1:
                return "imported";
            case 2:
                return "mandala";
            case 0:
            default:
                return "brivirel";
        }
    }

    /**
     * hasphoto is true whenever the renderer's filter strength is above zero. A null image means
     * nothing is tracked.
     */
    private void trackInspire(Image image) {
        if (image != null) {
            String text = publishHelper.getText();
            boolean hasphoto = publishHelper.getFilterStrength() > 0;

            Analytics.INSTANCE.track(new AnalyticsEvent("Inspire", image, hasphoto, text));
        }
    }

    private void publishIfAllowed(SharingRequests sharingRequests, ShareDataModel shareDataModel, boolean premium) {

        // Premium users skip the limit check. Others may publish only while counter slot 0 is
        // below its limit; past it they get the paywall event, and no upload starts.
        if (premium || !publishCounter.isLimitReached(0)) {
            loading.postValue(true);
            publishImage(sharingRequests, shareDataModel);
        } else {
            paywallEvent.call();
        }
    }

    /**
     * Also clears the loading flag, so a failed publish does not leave the progress state showing.
     */
    private void showError(@NonNull Throwable t) {
        errorMessage.postValue(t instanceof NetworkException ?
                R.string.check_internet : R.string.something_went_wrong);
        loading.postValue(false);
        k.a.b_2.b(t);
    }

    private void publishImage(SharingRequests sharingRequests, ShareDataModel shareDataModel) {

        // The stored image is loaded by the model's image id and passed to uploadImage together
        // with the share file built from the model. Then the renderer is released, its current
        // image is read and finishPublish runs. The last pair of handlers sends any failure to
        // showError.
        getCompositeDisposable().b(imagesRepository.getImage(shareDataModel.getImageId())
                .a(image -> uploadImage(image, imageFileOperations.getShareFile(shareDataModel)))
                .e(statusCode -> publishHelper.release(sharingRequests))
                .f(statusCode -> publishHelper.getImage())
                .e(image -> {
                    finishPublish();
                })
                .a(AndroidSchedulers.mainThread())
                .a(image -> {
                }, this::showError));
    }

    private void finishPublish() {
        // Only non-premium publishes are counted, so premium users never use up the free quota
        // tracked in slot 0.
        if (!prefsRepository.isPremium().get()) {
            publishCounter.increment(0);
        }
        loading.postValue(false);
        prefsRepository.lastPublishTime().set(System.currentTimeMillis());
        coinsBank.onImagePublished();

        // trackInspire does nothing if the renderer holds no image.
        trackInspire(publishHelper.getImage());
        successEvent.call();
    }

    public void publish(SharingRequests sharingRequests, ShareDataModel shareDataModel) {
        getCompositeDisposable().b(FeatureUnlocker.INSTANCE.isFeatureUnlocked("publish").c(premium ->
                publishIfAllowed(sharingRequests, shareDataModel, premium)));
    }

    public LiveData<Void> getPaywallEvent() {
        return paywallEvent;
    }

    public LiveData<Void> getSuccessEvent() {
        return successEvent;
    }

    public LiveData<Integer> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    @Override
    public void start() {
        super.start();

        // Re-posts whenever the count, the limit or premium status changes. Premium users get the
        // full limit and others get the limit minus the count; for example, limit 5 and count 2
        // give 3. errorCodes carries this remaining number.
        getCompositeDisposable().b(Observable.combineLatest(
                publishCounter.observeCount(0), publishCounter.observeLimit(0),
                prefsRepository.isPremium().asObservable(),
                (publishCount, publishLimit, premium) ->
                        premium ? publishLimit : publishLimit - publishCount)
                .subscribe(remaining -> {
                    errorCodes.postValue(remaining);
                }));
    }

    @Override
    public void stop() {
        super.stop();
        k.a.b_2.a("stop", new Object[0]);
    }
}
