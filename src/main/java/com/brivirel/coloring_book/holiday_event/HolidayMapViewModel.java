/*
 * Holds the state behind the Easter map screen: the step and rewarded counter kept in preferences,
 * the Easter active and enabled flags, and one colorized artwork request. From construction it
 * watches the Easter enabled preference and posts each value to the finished LiveData.
 * loadEasterState posts the active flag once and then streams step changes. generateArtwork loads
 * an image off the main path, builds a square Glide request with its filter and vignette, and
 * posts it. onCleared disposes the constructor's subscription and the artwork job.
 */
package com.brivirel.coloring_book.holiday_event;

import androidx.lifecycle.LiveData;

import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.analytics.events.PremiumFeatureEvent;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.artwork.GlideBitmapRequest;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.MutableLiveValue;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public final class HolidayMapViewModel extends BaseSessionViewModel {

    /**
     * Set by the first generateArtwork call and cleared nowhere in this class, so every later call
     * does nothing.
     */
    private boolean isGenerating;
    private final MutableLiveValue<Boolean> easterActiveData;
    private final LiveData<Boolean> easterActiveLiveData;
    private final MutableLiveValue<Integer> stepData;
    private final LiveData<Integer> stepLiveData;
    /**
     * Fed with values of the Easter enabled preference by the subscription made in the
     * constructor.
     */
    private final MutableLiveValue<Boolean> easterFinishedData;
    private final LiveData<Boolean> easterFinishedLiveData;
    private final MutableLiveValue<GlideBitmapRequest> artworkData;
    private final LiveData<GlideBitmapRequest> artworkLiveData;
    private final CompositeDisposable disposables;
    private final ImageRequestFactory artworkRequests;
    private final ImageRepository imagesRepository;
    public static final HolidayMapViewModel.Companion companion = new HolidayMapViewModel.Companion();

    public final LiveData<Boolean> getEasterActiveData() {
        return this.easterActiveLiveData;
    }

    public final LiveData<Integer> getStepLiveData() {
        return this.stepLiveData;
    }

    public final LiveData<Boolean> getEasterFinishedData() {
        return this.easterFinishedLiveData;
    }

    public final LiveData<GlideBitmapRequest> getArtworkLiveData() {
        return this.artworkLiveData;
    }

    /**
     * Reads the stored step preference and unboxes it through Number.
     */
    public final int getStep() {
        Object value = this.prefsRepository.holidayStep().get();
        return ((Number)value).intValue();
    }

    public final int getRewardedCounter() {
        Object value = this.prefsRepository.holidayRewardedCounter().get();
        return ((Number)value).intValue();
    }

    public final void saveRewardedCounter(int value) {
        this.prefsRepository.holidayRewardedCounter().set(Integer.valueOf(value));
    }

    public final void saveStep(int value) {
        this.prefsRepository.holidayStep().set(Integer.valueOf(value));
    }

    public final boolean isPremium() {
        Object value = this.prefsRepository.isPremium().get();
        return ((Boolean)value).booleanValue();
    }

    public final boolean isConnected() {
        return this.connectivity.isConnected();
    }

    public final boolean isEasterEnabled() {
        Object value = this.prefsRepository.isHolidayEnabled("Easter").get();
        return ((Boolean)value).booleanValue();
    }

    /**
     * reason is passed as the fifth argument, the step as the third, and null as the fourth.
     */
    public final void trackEggClaimed(int step, boolean reason) {
        AnalyticsEvent event = new PremiumFeatureEvent("Egg On Map Claimed", ((Boolean)this.prefsRepository.isPremium().get()).booleanValue(), step, (Boolean)null, reason);
        AnalyticsTracker2.INSTANCE.track(event);
    }

    public final void trackTermsClick() {
        AnalyticsEvent event = new PremiumFeatureEvent("Button Terms Click", ((Boolean)this.prefsRepository.isPremium().get()).booleanValue(), (Integer)null, (Boolean)null, (Boolean)null);
        AnalyticsTracker2.INSTANCE.track(event);
    }

    public final void trackEggClick(int step) {
        AnalyticsEvent event = new PremiumFeatureEvent("Egg On Map Click", ((Boolean)this.prefsRepository.isPremium().get()).booleanValue(), step, (Boolean)null, (Boolean)null);
        AnalyticsTracker2.INSTANCE.track(event);
    }

    /**
     * The active flag is read and posted once on the caller's thread. Step values are then watched
     * on the io scheduler, each one is posted to stepLiveData, and errors are only logged. This
     * subscription goes into the base class's getCompositeDisposable(), not into disposables.
     */
    public final void loadEasterState() {
        Object value = this.prefsRepository.isHolidayActive("Easter").get();
        boolean isActive = ((Boolean)value).booleanValue();
        this.easterActiveData.postValue(Boolean.valueOf(isActive));
        this.getCompositeDisposable().add(this.prefsRepository.holidayStep().asObservable().subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
            public final void publish(Integer step) {
                HolidayMapViewModel.getStepData((HolidayMapViewModel)HolidayMapViewModel.this).postValue(step);
            }

            @Override
            public void accept(Object value) {
                publish((Integer) value);
            }
        }), (Consumer)HolidayStepErrorLogger.INSTANCE));
    }

    /**
     * Only the first call does any work. For example, generateArtwork(id, 512) builds a 512x512
     * request, and a later call with any id or size returns at once.
     */
    public final void generateArtwork(String imageId, final int requestSize) {
        if(!this.isGenerating) {
            this.isGenerating = true;
            // Loading and colorizing run on Colorizer.WORK_SCHEDULER. A failure in either step
            // reaches ArtworkErrorLogger, is only logged, and leaves isGenerating true.
            this.disposables.add(this.imagesRepository.getImage(imageId).subscribeOn(Colorizer.WORK_SCHEDULER).map((Function)(new Function() {
                public final GlideBitmapRequest colorize(Image image) {
                    GlideBitmapRequest artwork = HolidayMapViewModel.getArtworkRequests(HolidayMapViewModel.this).buildImageRequest(image, false);
                    int size = requestSize;
                    // override(size, size) makes the request square. The filter id and vignette
                    // come from the image, and 0 is passed as the third argument.
                    return artwork.override(size, size).withFilterName(image.getFilterId(), image.getVignette(), 0);
                }

                @Override
                public Object apply(Object value) {
                    return colorize((Image) value);
                }
            })).subscribe((Consumer)(new Consumer() {
                public final void publish(GlideBitmapRequest artwork) {
                    HolidayMapViewModel.getArtworkData((HolidayMapViewModel)HolidayMapViewModel.this).postValue(artwork);
                }

                @Override
                public void accept(Object value) {
                    publish((GlideBitmapRequest) value);
                }
            }), (Consumer)ArtworkErrorLogger.INSTANCE));
        }

    }

    /**
     * Writes true to the same isHolidayActive preference that loadEasterState reads, so a later
     * loadEasterState call posts true.
     */
    public final void markEasterSeen() {
        this.prefsRepository.isHolidayActive("Easter").set(Boolean.valueOf(true));
    }

    /**
     * Disposes the Easter subscription and any artwork job before the base class clears its own
     * state.
     */
    @Override
    protected void onCleared() {
        this.disposables.dispose();
        super.onCleared();
    }

    public HolidayMapViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, ImageRequestFactory artworkRequests, ImageRepository imagesRepository) {
        super(prefsRepository, connectivity);
        this.artworkRequests = artworkRequests;
        this.imagesRepository = imagesRepository;
        MutableLiveValue activeValue = new MutableLiveValue();
        this.easterActiveData = activeValue;
        this.easterActiveLiveData = (LiveData)this.easterActiveData;
        MutableLiveValue stepValue = new MutableLiveValue();
        this.stepData = stepValue;
        this.stepLiveData = (LiveData)this.stepData;
        MutableLiveValue finishedValue = new MutableLiveValue();
        this.easterFinishedData = finishedValue;
        this.easterFinishedLiveData = (LiveData)this.easterFinishedData;
        MutableLiveValue artworkValue = new MutableLiveValue();
        this.artworkData = artworkValue;
        this.artworkLiveData = (LiveData)this.artworkData;
        // The Easter enabled preference is watched from construction. Values are posted to the
        // finished data and go to EasterFinishedLogger, and errors go to EasterErrorLogger.
        CompositeDisposable subscriptions = new CompositeDisposable();
        subscriptions.add(prefsRepository.isHolidayEnabled("Easter").asObservable().subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object value) throws Exception {
                finishedValue.postValue(value);
                ((Consumer)EasterFinishedLogger.INSTANCE).accept(value);
            }
        }), (Consumer)EasterErrorLogger.INSTANCE));
        // Assigned after subscribing. The Easter subscription therefore sits in the same
        // CompositeDisposable that generateArtwork adds to and onCleared disposes.
        this.disposables = subscriptions;
    }

    /**
     * Static accessors like this one let the anonymous consumers and functions reach private
     * fields.
     */
    public static final MutableLiveValue getStepData(HolidayMapViewModel model) {
        return model.stepData;
    }

    public static final ImageRequestFactory getArtworkRequests(HolidayMapViewModel model) {
        return model.artworkRequests;
    }

    public static final MutableLiveValue getArtworkData(HolidayMapViewModel model) {
        return model.artworkData;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
