/*
 * Turns the RecolorModel from the launching intent into a Glide request for its image, and on
 * Continue decides whether to emit the model or a premium event. loadModel pushes the model into a
 * BehaviorSubject; start subscribes to it, looks up the Image in the repository and, if a request
 * factory is held, builds the request and posts it to artworkEvent. onContinue reads the first
 * value of the recolor unlock stream and posts either the current model or a premium event. A
 * factory must be set through setArtworkView before the image arrives, or no artwork is posted.
 */
package com.brivirel.coloring_book.ui.recolor;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.domain.model.media.RecolorModel;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.artwork.GlideBitmapRequest;
import com.brivirel.coloring_book.artwork.ImageRequestFactory;
import com.brivirel.coloring_book.cache2.BitmapDecoder;
import com.brivirel.coloring_book.image.loader.ResourceLoader;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.storage.PageStorage;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.ref.WeakReference;

import org.parceler.Parcels;

class RecolorViewModel extends BaseSessionViewModel {

    private final ImageRepository imagesRepository;
    private final ResourceLoader imageLoader;
    private final BitmapDecoder bitmapDecoder;
    private final PageStorage pageStorage;

    /**
     * Held weakly so the view model does not keep the activity-bound request factory alive.
     */
    private WeakReference<ImageRequestFactory> artworkViewRef;
    private final SingleLiveEvent<Void> errorEvent = new SingleLiveEvent<>();
    /**
     * A plain MutableLiveData, so the last request is delivered again to a new observer.
     */
    private final MutableLiveData<GlideBitmapRequest> artworkEvent = new MutableLiveData<>();
    private final SingleLiveEvent<RecolorModel> modelEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> premiumEvent = new SingleLiveEvent<>();

    /**
     * Holds the latest loaded model; postLoading reads it back with getValue.
     */
    private final BehaviorSubject<RecolorModel> modelSubject = BehaviorSubject.create();

    RecolorViewModel(@NonNull AppPreferences session,
                     @NonNull NetworkConnectivity connectivity,
                     @NonNull ImageRepository imagesRepository,
                     @NonNull ResourceLoader imageLoader,
                     @NonNull BitmapDecoder bitmapDecoder,
                     @NonNull PageStorage pageStorage) {
        super(session, connectivity);

        this.imagesRepository = imagesRepository;
        this.imageLoader = imageLoader;
        this.bitmapDecoder = bitmapDecoder;
        this.pageStorage = pageStorage;
    }

    /**
     * Because modelSubject is a BehaviorSubject, a model pushed by loadModel before start is still
     * delivered. An empty Maybe from the repository posts nothing. An error ends the subscription,
     * so later models are not processed.
     */
    @Override
    protected void start() {
        super.start();
        CompositeDisposable compositeDisposable = getCompositeDisposable();
        compositeDisposable.add(modelSubject
                .map(RecolorModel::getImageId)
                .flatMapMaybe(imagesRepository::getImage)
                .subscribe(
                        this::buildArtwork,
                        this::onError));
    }

    private void buildArtwork(@NonNull Image image) {
        // If the factory was never set or has been collected, the image is dropped and nothing is
        // posted.
        if (artworkViewRef != null && artworkViewRef.get() != null) {
            // The resource corner radius is passed to the filter together with the image's filter
            // id and vignette.
            int radius = imageLoader.getDimensionSize(R.dimen.default_corner_radius);
            // buildImageRequest already applies the artwork preview from the image's files.
            GlideBitmapRequest artworkModel = this.artworkViewRef.get()
                    .buildImageRequest(image, false)
                    .placeholder(R.drawable.gr_no_image)
                    .withFilterName(image.getFilterId(), image.getVignette(), radius);
            // postValue lets this run on whatever thread the repository emits on.
            artworkEvent.postValue(artworkModel);
        }
    }

    /**
     * Receives the first value of the unlock stream. True posts the current model, which is null
     * if none was loaded and which the activity turns into the coloring screen; false posts the
     * premium event.
     */
    private void postLoading(boolean postError) {
        if (postError) {
            modelEvent.postValue(modelSubject.getValue());
        } else {
            premiumEvent.postValue(null);
        }
    }

    @NonNull
    LiveData<GlideBitmapRequest> getArtwork() {
        return artworkEvent;
    }

    void loadModel(@Nullable Intent intent) {
        // A null intent is ignored and posts no error event.
        if (intent == null) return;
        RecolorModel model = Parcels.unwrap(intent.getParcelableExtra("ARG_ID"));
        if (model != null) {
            modelSubject.onNext(model);
        } else {
            // A missing model posts an error event instead of feeding the pipeline.
            errorEvent.postValue(null);
        }
    }

    /**
     * Replaces any factory already held; passing null only clears it.
     */
    void setArtworkView(@Nullable ImageRequestFactory view) {
        if (artworkViewRef != null) {
            artworkViewRef.clear();
            artworkViewRef = null;
        }
        if (view != null) {
            artworkViewRef = new WeakReference<>(view);
        }
    }

    private void onError(@NonNull Throwable t) {
        errorEvent.postValue(null);
    }

    void onContinue() {
        // firstElement takes one value and then completes; if the stream completes without a
        // value, nothing is posted.
        getCompositeDisposable().add(FeatureUnlocker.INSTANCE.observeFeatureUnlocked("recolor").firstElement()
                .subscribe(this::postLoading));
    }

    @NonNull
    LiveData<RecolorModel> getModel() {
        return modelEvent;
    }

    @NonNull
    LiveData<Void> getPremiumEvent() {
        return premiumEvent;
    }

}
