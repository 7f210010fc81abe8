/*
 * Holds the state of the daily picture screen: the current image, a Glide request for its artwork,
 * whether the image is free, and values posted to open an image, ask for premium or start
 * confetti. startWithRewardedVideo starts the session, subscribes to the presenter's image stream
 * and stores the current time in the preferences. setImageData handles each image: it publishes
 * the image, builds a new artwork request only when the image differs from the last one, and for a
 * free image schedules confetti 200 ms later. onWatchRequested turns a press of the watch button
 * into an image id or a premium request. All subscriptions go into the base class's composite
 * disposable.
 */
package com.brivirel.coloring_book.ui.daily_image;

import androidx.lifecycle.MutableLiveData;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.artwork.GlideBitmapRequest;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.MutableLiveValue;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;
import com.github.jinatonic.confetti.ConfettoGenerator;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DailyPicViewModel extends BaseSessionViewModel {
    private final ImageRequestFactory artworkRequests;
    private final Resources resources;
    /**
     * Last published image; onWatchRequested reads it, and setImageData compares against it.
     */
    private final MutableLiveData<Image> imageData;
    private final MutableLiveData<GlideBitmapRequest> confettiData;
    private final MutableLiveData<Boolean> isFreeData;
    private final MutableLiveValue<String> imageIdEvent;
    private final MutableLiveValue<Void> premiumRequiredEvent;
    private final MutableLiveValue<ConfettoGenerator> confettiSourceEvent;

    /**
     * Despite the name, this returns the live data that holds the artwork's Glide request, not the
     * confetti.
     */
    public final MutableLiveData<GlideBitmapRequest> getConfettiLiveData() {
        return this.confettiData;
    }

    public final void startWithRewardedVideo(DailyPicPresenter dailyPicRewardedVideo) {
        // The base session is started before the subscription, so the session is running by the
        // time the first image arrives.
        super.start();
        Disposable disposable = dailyPicRewardedVideo.observeImage().subscribe((Consumer<Image>)(new Consumer<Image>() {
            @Override
            public void accept(Image image) {
                DailyPicViewModel.setImageFor(DailyPicViewModel.this, image);
            }
        }));
        this.getCompositeDisposable().add(disposable);
        // Stores wall-clock milliseconds when the screen starts, not when an image arrives.
        this.prefsRepository.dailyPicShownTimestamp().set(Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Static entry point used by the image subscriber in startWithRewardedVideo.
     */
    public static final void setImageFor(DailyPicViewModel model, Image image) {
        model.setImageData(image);
    }

    public final MutableLiveData<Boolean> getFreeData() {
        return this.isFreeData;
    }

    public final MutableLiveValue<String> getIdMessage() {
        return this.imageIdEvent;
    }

    public final MutableLiveValue<Void> getPremiumRequiredEvent() {
        return this.premiumRequiredEvent;
    }

    public final MutableLiveValue<ConfettoGenerator> getConfettiEvent() {
        return this.confettiSourceEvent;
    }

    // Opens a free image right away; a paid one only for premium users
    public final void onWatchRequested() {
        Image image = (Image)this.imageData.getValue();
        // With no image received yet, a press does nothing.
        if(image != null) {
            if(image.isFree()) {
                this.imageIdEvent.postValue(image.getId());
            } else {
                AppPreferences prefsRepository = this.prefsRepository;
                Object premium = prefsRepository.isPremium().get();
                boolean isPremium = ((Boolean)premium).booleanValue();
                if(isPremium) {
                    this.imageIdEvent.postValue(image.getId());
                } else {
                    // Carries no value; observers react only to its arrival.
                    this.premiumRequiredEvent.postValue(null);
                }
            }
        }
    }

    public DailyPicViewModel(AppPreferences prefsRepository, NetworkConnectivity connectivity, ImageRequestFactory artworkRequests, Resources resources) {
        super(prefsRepository, connectivity);
        this.artworkRequests = artworkRequests;
        this.resources = resources;
        // Every holder starts empty, so observers get nothing until the first image is handled.
        this.imageData = new MutableLiveData<>();
        this.confettiData = new MutableLiveData<>();
        this.isFreeData = new MutableLiveData<>();
        this.imageIdEvent = new MutableLiveValue<>();
        this.premiumRequiredEvent = new MutableLiveValue<>();
        this.confettiSourceEvent = new MutableLiveValue<>();
    }

    private final void setImageData(Image image) {
        MutableLiveData<Image> imageLiveData = this.imageData;
        MutableLiveData<GlideBitmapRequest> artworkLiveData = this.confettiData;
        // postValue applies the new image later on the main thread, so the getValue call below
        // still returns the image published before, which is what the change check needs.
        imageLiveData.postValue(image);
        // A null image clears the artwork request but leaves the free flag unchanged.
        if(image == null) {
            this.postArtworkBitmap((Image)null, artworkLiveData);
        } else {
            // For example, if the previous and new images share id and circuit and both are
            // modified but their timestamps are 100 and 250, the check returns true and a new
            // request is built; if everything matches, the old request stays.
            if(this.isImageChanged((Image)imageLiveData.getValue(), image)) {
                this.postArtworkBitmap(image, artworkLiveData);
            }

            if(image.isFree()) {
                // Shows the confetti shortly after a free image appears
                Disposable disposable = Completable.timer(200L, TimeUnit.MILLISECONDS).subscribe((Action) (new Action() {
                    @Override
                    public final void run() {
                        List bitmaps = DailyPicViewModel.loadConfettiFor(DailyPicViewModel.this);
                        int count = bitmaps.size();
                        ConfettoGenerator generator = (ConfettoGenerator) (new ConfettiBitmapSupplier(bitmaps, count));
                        DailyPicViewModel.this.getConfettiEvent().postValue(generator);
                    }
                }));
                // Added to the composite disposable, so a pending timer is disposed along with the
                // model's other subscriptions.
                this.getCompositeDisposable().add(disposable);
            }

            // Posted for every non-null image, free or not, after any confetti is scheduled.
            this.isFreeData.postValue(Boolean.valueOf(image.isFree()));
        }

    }

    private final void postArtworkBitmap(Image image, MutableLiveData<GlideBitmapRequest> target) {
        if(image == null) {
            target.postValue(null);
        } else {
            int cornerRadius;
            // Below API 21 the radius comes from the default_corner_radius dimension; from API 21
            // on, 0 is passed.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cornerRadius = this.resources.getDimensionPixelOffset(R.dimen.default_corner_radius);
            } else {
                cornerRadius = 0;
            }

            // The request carries the image's filter id and vignette together with the corner
            // radius.
            GlideBitmapRequest artwork = this.artworkRequests.buildImageRequest(image, false).withFilterName(image.getFilterId(), image.getVignette(), cornerRadius);
            target.postValue(artwork);
        }

    }

    /**
     * Static entry point used by the confetti timer's action in setImageData.
     */
    public static final List loadConfettiFor(DailyPicViewModel model) {
        return model.createConfettiBitmaps();
    }

    // True when there is no previous image or the new one differs in id, circuit or modification state
    private final boolean isImageChanged(Image previous, Image current) {
        boolean changed = true;
        // With nothing published before, any image counts as new.
        if(previous == null) {
            changed = true;
        } else if(current == null) {
            changed = false;
        } else if(!TextUtils.equals(current.getId(), previous.getId())) {
            changed = true;
        } else if(!TextUtils.equals(current.getCircuit(), previous.getCircuit())) {
            changed = true;
        } else if(current.isModified() != previous.isModified() || current.getModifiedTimestamp() != previous.getModifiedTimestamp()) {
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    private final List<Bitmap> createConfettiBitmaps() {
        // Capacity 26 matches the 26 drawables added; order does not matter because
        // ConfettiBitmapSupplier picks entries at random.
        ArrayList<Bitmap> bitmaps = new ArrayList<>(26);
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_01));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_02));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_03));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_04));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_05));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_06));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_07));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_08));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_09));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_10));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_11));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_12));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_13));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_14));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_15));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_16));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_17));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_18));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_19));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_20));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_21));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_22));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_23));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_24));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_25));
        bitmaps.add(BitmapFactory.decodeResource(this.resources, R.drawable.ic_confetti_26));
        // Each call decodes a fresh set of bitmaps, one per free image handled.
        return (List<Bitmap>)bitmaps;
    }
}
