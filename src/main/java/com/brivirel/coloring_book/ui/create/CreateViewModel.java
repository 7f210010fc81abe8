/*
 * Turns the create screen's taps into single-shot events for the fragment: a camera tap always
 * raises the camera event, while a mandala tap raises either the mandala event or, for some new
 * non-premium users, the premium event. The constructor also passes the image creator's
 * import-image work to the view model's disposable.
 */
package com.brivirel.coloring_book.ui.create;

import com.brivirel.coloring_book.ads.counter.AdCounter;
import com.brivirel.coloring_book.edit.Colorizer;
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

public final class CreateViewModel extends BaseViewModel {

    private final AdCounter tapCounter;
    private final PrefsRepository prefsRepository;

    private final SingleLiveEvent<Void> cameraEvent;
    private final SingleLiveEvent<Void> mandalaEvent;
    private final SingleLiveEvent<Void> premiumEvent;

    public CreateViewModel(
            AdCounter tapCounter,
            PrefsRepository prefsRepository,
            ImageCreator imageCreator) {
        this.tapCounter = tapCounter;
        this.prefsRepository = prefsRepository;

        cameraEvent = new SingleLiveEvent<>();
        mandalaEvent = new SingleLiveEvent<>();
        premiumEvent = new SingleLiveEvent<>();

        getViewModelDisposable().b(imageCreator.createImageForImportIfNeeded()
                .b(Colorizer.WORK_SCHEDULER)
                .a(Colorizer.WORK_SCHEDULER)
                .f());
    }

    public final SingleLiveEvent<Void> getCameraEvent() {
        return cameraEvent;
    }

    public final SingleLiveEvent<Void> getMandalaEvent() {
        return mandalaEvent;
    }

    /**
     * The camera tap has no gating; the permission check happens in the fragment.
     */
    public final void onCameraClick() {
        cameraEvent.call();
    }

    /**
     * Premium opens only if the user is not premium, the stored install-day count is exactly 0,
     * and registerTap(0) returns true; a null count counts as not new. For example, a premium user
     * or a user on day 1 always gets the mandala event.
     */
    public final void onMandalaClick() {
        final boolean premiumUser = prefsRepository.isPremium().get();
        final Integer installedDays = prefsRepository.installedDays().get();
        final boolean fewInstalledDays = installedDays != null && installedDays == 0;
        // Short-circuiting means registerTap is reached only for non-premium day-0 users, so no
        // other taps are counted.
        if (!premiumUser && fewInstalledDays && tapCounter.registerTap(0)) {
            premiumEvent.call();
        } else {
            mandalaEvent.call();
        }
    }

    public final SingleLiveEvent<Void> observeOpenPremiumEvent() {
        return premiumEvent;
    }
}
