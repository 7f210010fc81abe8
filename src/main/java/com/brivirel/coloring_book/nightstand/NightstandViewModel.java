/*
 * View model for the nightstand screen. It owns a NightstandRepository and uses the shared image
 * repository from Injection. openImage copies a nightstand image into the image repository only
 * when that repository does not already have it. start also runs the startup operations, and the
 * remaining methods forward to the ads manager and analytics.
 */
package com.brivirel.coloring_book.nightstand;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ads.manager.AdsManager;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.event.SourceEvent;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.device.network.Connectivity;
import com.brivirel.coloring_book.nightstand.repository.NightstandRepository;
import com.brivirel.coloring_book.storage.repository.images.ImageRepository;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.utils.StartupOperations;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

/**
 * Nightstand view model.
 *
 */
public final class NightstandViewModel extends BaseSessionViewModel {

    /**
     * Nightstand repository.
     */
    private final NightstandRepository nightstandRepository;

    /**
     * Comes from Injection, not the constructor, so it is the same repository other screens use.
     */
    private final ImageRepository imagesRepository;

    /**
     * Startup operations.
     */
    private final StartupOperations startupOperations;

    public NightstandViewModel(final PrefsRepository prefsRepository,
                               final Connectivity connectivity, final StartupOperations startupOperations) {
        super(prefsRepository, connectivity);
        this.startupOperations = startupOperations;
        nightstandRepository = new NightstandRepository();
        imagesRepository = Injection.get().provideImageRepository();
    }

    /**
     * @return nightstand repository
     */
    public NightstandRepository getNightstandRepository() {
        return nightstandRepository;
    }

    /**
     * Saves the nightstand image to the images repository unless it is already stored there.
     *
     * @param imageId id of the image
     */
    public void openImage(final String imageId) {
        Image image = null;
        // Any exception from the lookup is handed to the handler and treated as a missing image,
        // so the copy below still runs.
        try {
            image = imagesRepository.getImage(imageId).b();
        } catch (Exception e) {
            k.a.b_2.b(e);
        }
        // The image is already stored, so there is nothing to copy.
        if (image != null) {
            return;
        }
        image = nightstandRepository.findImage(imageId);
        // If the nightstand repository has no image with this id either, the call does nothing.
        if (image != null) {
            imagesRepository.saveImage(image).c();
        }
    }

    public void showPremiumOffer() {
        AdsManager.INSTANCE.show();
    }

    public void logSource(final String source) {
        Analytics.INSTANCE.logEvent(new SourceEvent(source));
    }

    @Override
    protected void start() {
        super.start();
        // The startup subscription runs after base start and is kept in the composite disposable,
        // tying it to this model's lifetime.
        getCompositeDisposable().add(startupOperations.run().f());
    }
}
