/*
 * Loads the artwork bitmap for the share screen, keeps the chosen filter and vignette in a
 * ShareSessionState, and on share writes those choices to the stored image before emitting a
 * ShareDataModel. loadFromIntent reads the image id, shows progress and starts an Rx chain. The
 * chain resolves the image, which is cached in the session state after the first fetch, builds the
 * effect bitmap at the given width and posts it. share needs that image to have been resolved
 * first. Results reach the activity through LiveData, and subscriptions go into the base class
 * composite disposable.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.filter.item.FilterCatalog;
import com.brivirel.coloring_book.filter.item.FilterItem;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.artwork.ArtworkBitmapLoader;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.ui.share_creativity.ShareSessionState;
import com.brivirel.coloring_book.ui.share_filters.ErrorLogger;
import com.brivirel.coloring_book.ui.share_filters.ShareDataModel;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

class ShareEnchantmentsViewModel extends BaseSessionViewModel {
    @NonNull
    private final MutableLiveData<Bitmap> bitmapLiveData = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>();
    /**
     * Share data for the activity, which opens the share screen on each non-null value.
     */
    @NonNull
    private final SingleLiveEvent<ShareDataModel> shareDataLiveData = new SingleLiveEvent<>();

    @NonNull
    private final ImageRepository imageRepository;

    /**
     * Holds the resolved Image, the current filter and the vignette opacity that share turns into
     * a model.
     */
    @NonNull
    private final ShareSessionState shareSettings;

    ShareEnchantmentsViewModel(@NonNull AppPreferences prefsRepository,
                               @NonNull NetworkConnectivity connectivity,
                               @NonNull ImageRepository imageRepository,
                               @NonNull PerformanceChecker performanceChecker) {
        super(prefsRepository, connectivity);
        this.imageRepository = imageRepository;
        shareSettings = new ShareSessionState(performanceChecker);
    }

    private void postBitmap(@NonNull Bitmap bitmap) {
        // postValue allows calls from the background thread the chain ends on. Progress is hidden
        // once a bitmap is available.
        bitmapLiveData.postValue(bitmap);
        progressVisible.postValue(false);
    }

    private void loadEffectBitmap(ArtworkBitmapLoader imageSource, String imageId, int backgroundWidth) {
        // The chain starts on io, and an empty id completes the Maybe without posting anything. It
        // then switches to the work scheduler, where prepareImage resolves the Image and map swaps
        // it for backgroundWidth. createEffect builds the bitmap, which is posted from io, and
        // errors go to ErrorLogger.
        getCompositeDisposable().add(io.reactivex.Maybe.just(imageId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(ShareEnchantmentsViewModel::hasImageId)
                .observeOn(Colorizer.WORK_SCHEDULER)
                .flatMap(this::prepareImage)
                .map(image -> backgroundWidth)
                .flatMap(width -> createEffect(imageSource, width))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::postBitmap, ErrorLogger.INSTANCE));
    }

    @NonNull
    LiveData<Bitmap> getBitmap() {
        return bitmapLiveData;
    }

    void setVignette(@FloatRange(from = 0.0, to = 1.0) float vignette) {
        // Stored as the session opacity, which share reads back as the model's vignette.
        shareSettings.setOpacity(vignette);
    }

    void loadFromIntent(@Nullable Intent intent, @NonNull ArtworkBitmapLoader imageSource, int backgroundWidth) {
        if (intent == null) {
            return;
        }

        String imageId = intent.getStringExtra("EXTRA_IMAGE_ID");

        if (TextUtils.isEmpty(imageId)) {
            // No image id
            shareDataLiveData.postValue(null);
            return;
        }

        loadEffectBitmap(imageSource, imageId, backgroundWidth);
        // Shown here and hidden by postBitmap when the bitmap arrives.
        progressVisible.postValue(true);
    }

    void setEffectFilter(@Nullable FilterItem<?> filter) {
        // A null filter becomes the catalog's empty filter, so the session always has a filter
        // whose id share can read.
        shareSettings.setFilter(filter == null ? FilterCatalog.createEmptyFilter() : filter);
    }

    void share() {
        Image image = shareSettings.getImage();
        // The session image is set only by prepareImage, so sharing before the first load finishes
        // does nothing.
        if (image == null) {
            return;
        }

        String imageId = image.getId();
        String filterId = shareSettings.getFilter().getId();
        float vignette = shareSettings.getOpacity();
        final ShareDataModel model = new ShareDataModel(imageId, filterId, vignette);
        // Loads the stored copy of the image, sets the filter id and vignette on it, and saves it
        // through ImageRepositoryUpdater. The same model is posted whether the save succeeds or
        // fails.
        getCompositeDisposable()
                .add(imageRepository
                        .getImage(image.getId())
                        .doOnSuccess(storedImage -> {
                            storedImage.setFilterId(filterId);
                            storedImage.setVignette(vignette);
                        })
                        .flatMapCompletable(new ImageRepositoryUpdater(imageRepository))
                        .subscribe(() -> postShareData(model), throwable -> postShareDataOnError(model, throwable)));
    }

    @NonNull
    LiveData<ShareDataModel> getShareData() {
        return shareDataLiveData;
    }

    @NonNull
    LiveData<Boolean> getProgress() {
        return progressVisible;
    }

    public io.reactivex.MaybeSource<Bitmap> createEffect(ArtworkBitmapLoader imageSource, Integer backgroundWidth) throws Exception {
        return shareSettings.createDefaultRequest(imageSource, backgroundWidth);
    }

    static boolean hasImageId(String imageId) throws Exception {
        return !TextUtils.isEmpty(imageId);
    }
    public void postShareData(ShareDataModel shareDataModel) throws Exception {
        shareDataLiveData.postValue(shareDataModel);
    }
    public void postShareDataOnError(ShareDataModel shareDataModel, Throwable throwable) throws Exception {
        shareDataLiveData.postValue(shareDataModel);
    }
    public io.reactivex.MaybeSource<Image> prepareImage(String imageId) throws Exception {
        // Later loads reuse the image already held by the session. The first load fetches it from
        // the repository and stores it there through ShareSettingsImageUpdater.
        return shareSettings.getImage() != null
              ? io.reactivex.Maybe.just(shareSettings.getImage()).observeOn(Colorizer.WORK_SCHEDULER)
                : imageRepository.getImage(imageId)
                    .observeOn(Colorizer.WORK_SCHEDULER)
                    .doOnSuccess(new ShareSettingsImageUpdater(shareSettings));
    }
}
