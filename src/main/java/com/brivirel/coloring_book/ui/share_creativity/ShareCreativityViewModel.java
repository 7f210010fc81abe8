/*
 * Drives the share screen: it prepares a filtered preview of a coloured image, renders it for
 * another app and decides whether to open the publish flow. handleIntent pushes the ShareDataModel
 * from the intent into a BehaviorSubject. start turns each newest model into its stored image and
 * hands the pair to applyFilter, which configures the ShareRenderer and posts the model.
 * shareWithApp renders a bitmap through that renderer and posts it with the target package.
 * loadUserState either re-posts the current model through openShareEvent or fires unlockEvent.
 */
package com.brivirel.coloring_book.ui.share_creativity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Pair;

import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.events.AnalyticsEvent;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.domain.repository.images.ImageRepository;
import com.brivirel.coloring_book.domain.repository.user.UserRepository;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.image.loader.BundledContent;
import com.brivirel.coloring_book.imaging.PerformanceChecker;
import com.brivirel.coloring_book.imaging.sharing.SharingRequests;
import com.brivirel.coloring_book.network.connectivity.Connectivity;
import com.brivirel.coloring_book.render.gpu.filter.Filter;
import com.brivirel.coloring_book.render.gpu.filter.FilterGroup;
import com.brivirel.coloring_book.render.gpu.filter.Filters;
import com.brivirel.coloring_book.render.gpu.filter.VignetteFilter;
import com.brivirel.coloring_book.render.gpu.filter.WatermarkFilter;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.ui.share_enchantments.ShareDataModel;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import org.parceler.Parcels;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ShareCreativityViewModel extends BaseSessionViewModel {

    private final ImageRepository imagesRepository;
    private final UserRepository userRepository;
    private final PerformanceChecker performanceChecker;
    private final BundledContent bundledImageLoader;

    private final MutableLiveData<ShareDataModel> shareData = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();
    private final MutableLiveData<Pair<String, Bitmap>> shareImage = new MutableLiveData<>();

    private final SingleLiveEvent<ShareDataModel> openShareEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> unlockEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> invalidShareEvent = new SingleLiveEvent<>();


    private final MutableLiveData<Boolean> publishAllowedState = new MutableLiveData<>();
    private final LiveData<Boolean> publishAllowedLive = publishAllowedState;

    private final ShareRenderer publishHelper;
    /**
     * Holds the newest share model. loadUserState reads its current value, which is null until
     * handleIntent has supplied one.
     */
    private final BehaviorSubject<ShareDataModel> shareDataSubject =
            BehaviorSubject.create();
    /**
     * True means no share render is running. shareWithApp sets it to false to ignore repeat
     * requests while a bitmap is being made, and sets it back to true when the bitmap arrives.
     */
    private final AtomicBoolean startedOnce = new AtomicBoolean(true);

    public ShareCreativityViewModel(PrefsRepository prefsRepository,
            Connectivity connectivity,
            ImageRepository imagesRepository,
            UserRepository userRepository,
            PerformanceChecker performanceChecker, BundledContent bundledImageLoader) {
        super(prefsRepository, connectivity);

        this.imagesRepository = imagesRepository;
        this.userRepository = userRepository;
        this.performanceChecker = performanceChecker;
        this.bundledImageLoader = bundledImageLoader;

        this.publishHelper = new ShareRenderer(this.performanceChecker);
    }

    /**
     * Builds a group of three filters in this array order: the chosen colour filter, the vignette
     * and the watermark. It then stores the group and the model's settings in the renderer.
     */
    private void applyFilter(Pair<ShareDataModel, Image> result) {
        final ShareDataModel shareDataModel = result.first;
        final Image image = result.second;
        final Filter filter = Filters.create(shareDataModel.getFilterId());

        final VignetteFilter vignetteFilter = new VignetteFilter();
        vignetteFilter.setVignette(shareDataModel.getVignette());

        final Bitmap watermarkBitmap = bundledImageLoader.getWatermark();
        final WatermarkFilter watermarkFilter = new WatermarkFilter(watermarkBitmap);

        final Observable<Boolean> isPremium = prefsRepository.isPremium().asObservable();
        final Observable<Boolean> hideWatermark = prefsRepository.hideWatermark().asObservable();

        // The watermark is enabled only when the user is neither premium nor has chosen to hide
        // it, and it follows later changes to either preference.
        getCompositeDisposable().b(Observable.combineLatest(isPremium, hideWatermark,
                (isP, hideW) -> !isP && !hideW)
                .subscribe(showWatermark -> watermarkFilter.setEnabled(showWatermark)));

        // Worked example: with a texture size of 2048, the watermark is 1024 wide, and a 200x50
        // watermark bitmap makes it 256 high. The position is then (2048-1024+4)/2048 ≈ 0.502 and
        // (2048-256-72)/2048 = 0.840, and the scale is 2048/1024 = 2 by 2048/256 = 8.
        final int maxTextureSize = performanceChecker.getMaxTextureSize();
        final float watermarkStartOffsetX = 4.0f;
        final float watermarkStartOffsetY = 72.0f;
        final float watermarkWidthOnImage = (float) maxTextureSize / 2.0f;
        final float watermarkHeightOnImage = watermarkWidthOnImage *
                (float) watermarkBitmap.getHeight() / (float) watermarkBitmap.getWidth();

        // Watermark position and scale, normalized to the texture size
        final float scaleX = 1.0f / (float) maxTextureSize;
        watermarkFilter.setPosition(new float[]{
                ((float) maxTextureSize - watermarkWidthOnImage + watermarkStartOffsetX)
                        * scaleX,
                ((float) maxTextureSize - watermarkHeightOnImage - watermarkStartOffsetY)
                        * scaleX});

        watermarkFilter.setScale(new float[]{
                (float) maxTextureSize / watermarkWidthOnImage,
                (float) maxTextureSize / watermarkHeightOnImage});

        final Filter[] filters = new Filter[]{
                filter, vignetteFilter, watermarkFilter};
        final FilterGroup imageProcessor = new FilterGroup(filters);
        publishHelper.setFilterGroup(imageProcessor);

        // The renderer keeps the vignette, image and filter id next to the group. shareWithApp,
        // shareToDestination and the render size all read them later, so shareData is posted only
        // once they are set.
        publishHelper.setVignette(shareDataModel.getVignette());
        publishHelper.setImage(image);
        publishHelper.setFilterId(shareDataModel.getFilterId());
        shareData.postValue(shareDataModel);
    }

    private void trackShare(String destination, Image image, boolean filtered, String brush) {
        Analytics.INSTANCE.track(new AnalyticsEvent(destination, image, filtered, brush));
    }

    /**
     * The renderer's image is null until applyFilter has run, and in that case nothing is tracked.
     */
    private void trackShareWithCurrent(String brush, boolean filtered, String destination) {
        Image image = publishHelper.getImage();
        if (image != null) {
            trackShare(destination, image, filtered, brush);
        }
    }

    public final LiveData<Void> getInvalidShareEvent() {
        return invalidShareEvent;
    }

    /**
     * A null intent, or an extra that unwraps to null, fires invalidShareEvent. A valid model
     * replaces the previous one in the subject, and start's subscription then builds a new preview
     * from it.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            invalidShareEvent.call();
            return;
        }
        ShareDataModel shareDataModel = (ShareDataModel) Parcels.unwrap(intent.getParcelableExtra("EXTRA_SHARE_DATA"));
        if (shareDataModel != null) {
            shareDataSubject.onNext(shareDataModel);
        } else {
            invalidShareEvent.call();
        }
    }

    /**
     * Renders at the renderer's own image size, and the chain is given Colorizer.WORK_SCHEDULER.
     * The bitmap is posted paired with the package name, so the observer knows which app should
     * receive it.
     */
    public final void shareWithApp(SharingRequests sharingRequests, String applicationPackage) {
        if (startedOnce.getAndSet(false)) {
            loading.postValue(true);
            getCompositeDisposable().b(publishHelper
                            .render(sharingRequests, 0, publishHelper.getImageSize())
                            .b(Colorizer.WORK_SCHEDULER)
                            .c(bitmap -> {
                                loading.postValue(false);
                                startedOnce.set(true);
                                shareImage.postValue(new Pair<>(applicationPackage, bitmap));
                            })
            );
        }
    }

    public final void shareToDestination(String destination) {
        // The renderer's text is passed as the brush value, and any filter strength above zero
        // counts as filtered.
        trackShareWithCurrent(publishHelper.getText(), publishHelper.getFilterStrength() > 0, destination);
    }

    public final void setPublishAllowed(boolean allowed) {
        publishAllowedState.postValue(allowed);
    }

    public final LiveData<Boolean> getPublishAllowed() {
        return this.publishAllowedLive;
    }

    public final LiveData<Void> getUnlockEvent() {
        return this.unlockEvent;
    }

    public final void loadUserState() {
        // If the user lookup succeeds, the current share model is posted as openShareEvent. If it
        // fails, unlockEvent fires instead.
        getCompositeDisposable().b(userRepository.getCurrentUser()
                .f(user -> shareDataSubject.getValue())
                .a((ShareDataModel shareDataModel) -> {
                    openShareEvent.postValue(shareDataModel);
                }, (Throwable t) -> {
                    unlockEvent.call();
                }));
    }

    public final LiveData<ShareDataModel> getOpenShareEvent() {
        return this.openShareEvent;
    }

    public final LiveData<ShareDataModel> getShareData() {
        return shareData;
    }

    public final LiveData<Pair<String, Bitmap>> getShareImage() {
        return shareImage;
    }

    public final LiveData<Boolean> getLoading() {
        return loading;
    }

    @Override
    protected void start() {
        super.start();

        // LATEST keeps only the newest model when models arrive faster than they are handled. Each
        // model is paired with the image looked up by its id and passed to applyFilter, and
        // failures are passed to k.a.b_2.b.
        getCompositeDisposable().b(
                shareDataSubject.toFlowable(BackpressureStrategy.LATEST)
                        .b((ShareDataModel shareDataModel) ->
                                imagesRepository.getImage(shareDataModel.getImageId())
                                        .f(image -> new Pair<>(shareDataModel, image)))
                        .a(this::applyFilter, k.a.b_2::b));
    }
}
