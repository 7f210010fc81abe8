package com.brivirel.coloring_book.ui.share_enchantments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.brivirel.coloring_book.core.network.Connectivity;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.effects.image.filter.Filter;
import com.brivirel.coloring_book.effects.image.filter.Filters;
import com.brivirel.coloring_book.render.PerformanceChecker;
import com.brivirel.coloring_book.render.source.ImageSource;
import com.brivirel.coloring_book.store.content.images.ImageRepository;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.ui.share_creativity.ShareSettings;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

/**
 * Loads the image for sharing and renders it with the current effect settings, then saves those
 * settings and emits a share request.
 */
class ShareEnchantmentsViewModel extends BaseSessionViewModel {
    @NonNull
    private final MutableLiveData<Bitmap> bitmapLiveData = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>();
    @NonNull
    private final SingleLiveEvent<ShareDataModel> shareDataLiveData = new SingleLiveEvent<>();

    @NonNull
    private final ImageRepository imageRepository;

    @NonNull
    private final ShareSettings shareSettings;

    ShareEnchantmentsViewModel(@NonNull PrefsRepository prefsRepository,
                               @NonNull Connectivity connectivity,
                               @NonNull ImageRepository imageRepository,
                               @NonNull PerformanceChecker performanceChecker) {
        super(prefsRepository, connectivity);
        this.imageRepository = imageRepository;
        shareSettings = new ShareSettings(performanceChecker);
    }

    private void postBitmap(@NonNull Bitmap bitmap) {
        bitmapLiveData.postValue(bitmap);
        progressVisible.postValue(false);
    }

    /**
     * If the id is empty, hasImageId stops the chain, so no bitmap is posted. The image is
     * prepared on Colorizer.WORK_SCHEDULER, and its width is replaced by the measured background
     * width before the effect is rendered.
     */
    private void loadEffectBitmap(ImageSource imageSource, String imageId, int backgroundWidth) {
        getCompositeDisposable().add(io.reactivex.Maybe.just(imageId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(ShareEnchantmentsViewModel::hasImageId)
                .observeOn(Colorizer.WORK_SCHEDULER)
                .flatMap(this::prepareImage)
                .map(image -> backgroundWidth)
                .flatMap(width -> createEffect(imageSource, width))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::postBitmap, BitmapErrorHandler.INSTANCE));
    }

    @NonNull
    LiveData<Bitmap> getBitmap() {
        return bitmapLiveData;
    }

    void setVignette(@FloatRange(from = 0.0, to = 1.0) float vignette) {
        shareSettings.setVignette(vignette);
    }

    void loadFromIntent(@Nullable Intent intent, @NonNull ImageSource imageSource, int backgroundWidth) {
        // Without an intent nothing loads and progress is never shown.
        if (intent == null) {
            return;
        }

        String imageId = intent.getStringExtra("EXTRA_IMAGE_ID");

        if (TextUtils.isEmpty(imageId)) {
            // No image id
            shareDataLiveData.postValue(null);
        }

        loadEffectBitmap(imageSource, imageId, backgroundWidth);
        progressVisible.postValue(true);
    }

    void setEffectFilter(@Nullable Filter filter) {
        // Null falls back to the default filter, so shareSettings always has a filter for share().
        shareSettings.setFilter(filter == null ? Filters.getDefault() : filter);
    }

    void share() {
        Image image = shareSettings.getImage();
        // Sharing is ignored until prepareImage has made an image available in shareSettings.
        if (image == null) {
            return;
        }

        String imageId = image.getId();
        String filterId = shareSettings.getFilter().getId();
        float vignette = shareSettings.getVignette();
        // Built before saving, so the same values are both stored and passed on.
        final ShareDataModel model = new ShareDataModel(imageId, filterId, vignette);
        getCompositeDisposable()
                .b(imageRepository
                        .getImage(image.getId())
                        .b(storedImage -> {
                            storedImage.setFilterId(filterId);
                            storedImage.setVignette(vignette);
                        })
                        .b(new ImageRepositoryUpdater(imageRepository))
                        .a(() -> postShareData(model), throwable -> postShareDataOnError(model, throwable)));
    }

    @NonNull
    LiveData<ShareDataModel> getShareData() {
        return shareDataLiveData;
    }

    @NonNull
    LiveData<Boolean> getProgress() {
        return progressVisible;
    }

    public io.reactivex.MaybeSource createEffect(ImageSource imageSource, Integer backgroundWidth) throws Exception {
        return shareSettings.renderEffect(imageSource, backgroundWidth);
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
    public io.reactivex.MaybeSource prepareImage(String imageId) throws Exception {
        // Reuses the image already held by shareSettings. Otherwise it is fetched from the
        // repository and handed to shareSettings.
        return shareSettings.getImage() != null
              ? io.reactivex.Maybe.just(shareSettings.getImage()).observeOn(Colorizer.WORK_SCHEDULER)
                : imageRepository.getImage(imageId)
                    .a(Colorizer.WORK_SCHEDULER)
                    .b(new ShareSettingsImageUpdater(shareSettings));
    }
}
